package com.rendario.galabasesdk.alipay;

@SuppressWarnings("unused")
public final class R {
    private R(){}

    public static final class xml {
        private xml(){}

        public static final int gala_file_provider_paths = 2131689472;
    }

    public static final class layout {
        private layout(){}

        public static final int activity_pinchimage = 2131296284;
        public static final int photo_item = 2131296312;
    }

    public static final class id {
        private id(){}

        public static final int close = 2131165229;
        public static final int pic = 2131165279;
        public static final int vp = 2131165364;
    }

    public static final class drawable {
        private drawable(){}

        public static final int ic_music_close_gray_36dp = 2131099735;
        public static final int ic_music_next_gray_36dp = 2131099736;
        public static final int ic_music_pause_gray_36dp = 2131099737;
        public static final int ic_music_play_gray_36dp = 2131099738;
        public static final int ic_music_prev_gray_36dp = 2131099739;
        public static final int roundshape = 2131099761;
    }
}
