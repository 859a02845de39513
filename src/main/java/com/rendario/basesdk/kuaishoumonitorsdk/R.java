package com.rendario.basesdk.kuaishoumonitorsdk;

/**
 * Wrapper class for module's resources,
 * allowing the use of IDs as regular constants.
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        //圆角
        public final static int roundshape = 2131099761;
        //关闭
        public final static int ic_music_close_gray_36dp = 2131099735;
        //下一项
        public final static int ic_music_next_gray_36dp = 2131099736;
        //暂停
        public final static int ic_music_pause_gray_36dp = 2131099737;
        //播放
        public final static int ic_music_play_gray_36dp = 2131099738;
        //上一项
        public final static int ic_music_prev_gray_36dp = 2131099739;

        private drawable() {
        }
    }

    public static final class layout {


        public final static int activity_pinchimage = 2131296284;
        public final static int photo_item = 2131296312;

        private layout() {
        }
    }
    public static final class id {
        //关闭
        public final static int close = 2131165229;
        //图片
        public final static int pic = 2131165279;
        //ViewPager
        public final static int vp = 2131165364;

        private id() {
        }
    }

    public static final class xml {
        public final static int gala_file_provider_paths = 2131689472;

        private xml() {
        }
    }
}
