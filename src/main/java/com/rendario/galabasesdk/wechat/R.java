package com.rendario.galabasesdk.wechat;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_music_close_gray_36dp = 2131099735;
        public static final int ic_music_next_gray_36dp = 2131099736;
        public static final int ic_music_pause_gray_36dp = 2131099737;
        public static final int ic_music_play_gray_36dp = 2131099738;
        public static final int ic_music_prev_gray_36dp = 2131099739;
        public static final int refresh = 2131099757;
        public static final int roundshape = 2131099761;
        public static final int wechat = 2131099779;
    }

    public static final class id {
        private id() {}

        public static final int center_ll = 2131165223;
        public static final int close = 2131165229;
        public static final int close_button = 2131165230;
        public static final int pic = 2131165279;
        public static final int qr_image_view = 2131165283;
        public static final int refresh_imageview = 2131165285;
        public static final int refresh_root = 2131165286;
        public static final int show_qr_lativeLayout = 2131165333;
        public static final int state_textview = 2131165340;
        public static final int vp = 2131165364;
    }

    public static final class layout {
        private layout() {}

        public static final int loading_alert = 2131296294;
        public static final int photo_item = 2131296312;
        public static final int qr_layout = 2131296313;

        public static final int activity_pinchimage = 2131296284;
    }

    public static final class style {
        private style() {}

        public static final int NoActionBar = 2131558560;
    }

    public static final class xml {
        private xml() {}

        public static final int gala_file_provider_paths = 2131689472;
    }
}
