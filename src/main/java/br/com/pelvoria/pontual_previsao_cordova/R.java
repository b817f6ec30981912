package br.com.pelvoria.pontual_previsao_cordova;

public final class R {
    private R() {}
    public static final class color {
        public static int cdv_splashscreen_background=0x7f05002f;
        private color() {}
    }
    public static final class drawable {
        public static int ic_action_next_item=0x7f070071;
        public static int ic_action_previous_item=0x7f070072;
        public static int ic_action_remove=0x7f070073;
        public static int ic_cdv_splashscreen=0x7f07007a;
        public static int icon_48_mdpi=0x7f07007b;
        private drawable() {}
    }
    public static final class mipmap {
        public static int ic_launcher=0x7f0c0000;
        private mipmap() {}
    }
    public static final class string {
        public static int activity_name=0x7f0e001b;
        public static int app_name=0x7f0e001d;
        public static int gcm_defaultSenderId=0x7f0e003c;
        public static int google_api_key=0x7f0e003d;
        public static int google_app_id=0x7f0e003e;
        public static int google_crash_reporting_api_key=0x7f0e003f;
        public static int google_storage_bucket=0x7f0e0040;
        public static int launcher_name=0x7f0e0041;
        public static int project_id=0x7f0e0050;
        private string() {}
    }
    public static final class style {
        public static int Theme_App_SplashScreen=0x7f0f00fb;
        private style() {}
    }
    public static final class xml {
        public static int cdv_core_file_provider_paths=0x7f110000;
        public static int config=0x7f110001;
        private xml() {}
    }
}
