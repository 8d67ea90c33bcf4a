package com.android.irimiaionut.lib_parallaximageview;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131689503;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;
    }
}
