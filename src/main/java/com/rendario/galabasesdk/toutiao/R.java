package com.rendario.galabasesdk.toutiao;

public final class R {
	private R() {}
	public static final class color {
		private color() {}
		public static final  int background_light_dark=0x7f04001c;
		public static final  int black=0x7f04001f;
		public static final  int colorAccent=0x7f040028;
		public static final  int colorControlActivated=0x7f040029;
		public static final  int colorPrimaryDark=0x7f04002b;
		public static final  int colorSplashBackground=0x7f04002c;
		public static final  int colorToolbarText=0x7f04002d;
		public static final  int colorTransparent=0x7f04002e;
		public static final  int defaultDivisionLine=0x7f040031;
		public static final  int defaultHintText=0x7f040032;
		public static final  int defaultLinkText=0x7f040033;
		public static final  int defaultMainText=0x7f040034;
		public static final  int switch_blue=0x7f04005c;
		public static final  int w1=0x7f040065;
		public static final  int w2=0x7f040066;
		public static final  int w3=0x7f040067;
		public static final  int w4=0x7f040068;
		public static final  int w5=0x7f040069;
		public static final  int white=0x7f04006a;
	}

	public static final class dimen {
		private dimen() {}
		public static final  int mohist_utility_large_pad_min_height=0x7f05005b;
		public static final  int mohist_utility_large_pad_min_width=0x7f05005c;
	}

	public static final class drawable {
		private drawable() {}
		public static final int ic_music_close_gray_36dp=0x7f060057;
		public static final int ic_music_next_gray_36dp=0x7f060058;
		public static final int ic_music_pause_gray_36dp=0x7f060059;
		public static final int ic_music_play_gray_36dp=0x7f06005a;
		public static final int ic_music_prev_gray_36dp=0x7f06005b;
		public static final int roundshape=0x7f060071;
	}

	public static final class id {
		private id() {}
		public static final  int close=0x7f07002d;
		public static final  int pic=0x7f07005f;
		public static final  int text_tip=0x7f0700a8;
		public static final  int vp=0x7f0700b4;
	}

	public static final class layout {
		private layout() {}
		public static final  int activity_pinchimage=0x7f09001c;
		public static final  int activity_simulate=0x7f09001d;
		public static final  int photo_item=0x7f090038;
	}

	public static final class string {
		private string() {}
		public static final  int  app_name=0x7f0c0027;
		public static final  int  hours_ago=0x7f0c0042;
		public static final  int  just_now=0x7f0c0049;
		public static final  int  minutes_ago=0x7f0c004b;
	}

	public static final class xml {
		private xml() {}
		public static final  int gala_file_provider_paths=0x7f0f0000;
	}
}
