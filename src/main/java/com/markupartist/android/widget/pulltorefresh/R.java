package com.markupartist.android.widget.pulltorefresh;

public final class R {
    public static final class drawable {
        public static final int ic_pulltorefresh_arrow=0x7f0201c2;
        public static final int icon=0x7f0201f9;
        public static final int pull_to_refresh_header_background=0x7f02025b;
    }
    public static final class id {
        public static final int pull_to_refresh_header=0x7f080338;
        public static final int pull_to_refresh_image=0x7f08033a;
        public static final int pull_to_refresh_progress=0x7f080339;
        public static final int pull_to_refresh_text=0x7f08033b;
        public static final int pull_to_refresh_updated_at=0x7f08033c;
    }
    public static final class layout {
        public static final int pull_to_refresh_header=0x7f0300d9;
    }
    public static final class string {
        public static final int app_name=0x7f090015;
        public static final int pull_to_refresh_pull_label=0x7f090093;
        public static final int pull_to_refresh_refreshing_label=0x7f090095;
        public static final int pull_to_refresh_release_label=0x7f090094;
        public static final int pull_to_refresh_tap_label=0x7f090096;
    }
}
