package com.rendario.galabasesdk.qq;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_music_close_gray_36dp = 0x7f060057;
    public static final int ic_music_next_gray_36dp = 0x7f060058;
    public static final int ic_music_pause_gray_36dp = 0x7f060059;
    public static final int ic_music_play_gray_36dp = 0x7f06005a;
    public static final int ic_music_prev_gray_36dp = 0x7f06005b;
    public static final int roundshape = 0x7f060071;

    private drawable() {}
  }

  public static final class id {
    public static final int close = 0x7f07002d;
    public static final int pic = 0x7f07005f;
    public static final int vp = 0x7f0700b4;

    private id() {}
  }

  public static final class layout {
    public static final int activity_pinchimage = 0x7f09001c;
    public static final int photo_item = 0x7f090038;

    private layout() {}
  }

  public static final class xml {
    public static final int gala_file_provider_paths = 0x7f0f0000;

    private xml() {}
  }
}
