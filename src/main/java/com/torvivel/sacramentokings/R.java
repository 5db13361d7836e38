package com.torvivel.sacramentokings;

public final class R {
    public static final class anim {
        public static final int sunburst=0x7f04000e;
    }
    public static final class drawable {
        public static final int cowbell_back=0x7f020119;
        public static final int cowbell_bg=0x7f02011a;
        public static final int cowbell_front=0x7f02011b;
        public static final int cowbell_pendulum=0x7f02011c;
        public static final int cowbell_shockwave=0x7f02011d;
        public static final int cowbell_sunburst=0x7f02011e;
        public static final int ic_launcher=0x7f02018c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class id {
        public static final int action_settings=0x7f0803f5;
        public static final int cowbell_back=0x7f080060;
        public static final int cowbell_back_frame=0x7f08005f;
        public static final int cowbell_bg=0x7f08005d;
        public static final int cowbell_front=0x7f080063;
        public static final int cowbell_front_frame=0x7f080062;
        public static final int cowbell_layout=0x7f08005c;
        public static final int cowbell_pendulum=0x7f080061;
        public static final int cowbell_sunburst=0x7f08005e;
    }
    public static final class layout {
        public static final int activity_cowbell=0x7f03001a;
    }
    public static final class menu {
        public static final int cowbell=0x7f0f0005;
    }
    public static final class raw {
        public static final int cowbell_audio=0x7f060007;
    }
    public static final class string {
        public static final int action_settings=0x7f090016;
        public static final int app_name=0x7f090015;
        public static final int hello_world=0x7f090017;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
    }
}
