package com.example.support_v4;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837930;
    }

    public static final class layout {
        public static final int activity_main = 2130903070;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165185;
        public static final int menu_settings = 2131165186;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
