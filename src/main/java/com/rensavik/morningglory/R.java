package com.rensavik.morningglory;

public final class R {
	private R(){}
    public static final class anim {
        private anim() { }

        public static int fadein = 0x7f010018;
        public static int fadeout = 0x7f010019;
    }
    public static final class color {
        private color() { }

        public static int black = 0x7f060024;
        public static int black_primary = 0x7f060025;
        public static int gray_primary = 0x7f060046;
        public static int gray_second = 0x7f060047;
        public static int half_translucent = 0x7f060048;
        public static int ic_launcher_background = 0x7f06004b;
        public static int ic_launcher_seoulsmc_background = 0x7f06004c;
        public static int red_primary = 0x7f060064;
        public static int white = 0x7f060074;
    }
    public static final class drawable {
        private drawable() { }

        public static int animation_splash = 0x7f0800c2;
        public static int animation_splash_page = 0x7f0800c3;
        public static int btn_common_close = 0x7f0800d8;
        public static int btn_round_red_4 = 0x7f0800e4;
        public static int ic_launcher_foreground = 0x7f080129;
        public static int img_blood_pressure_connection = 0x7f080131;
        public static int img_blood_pressure_product = 0x7f080132;
        public static int img_blood_sugar_arrow = 0x7f080133;
        public static int img_blood_sugar_pairing = 0x7f080134;
        public static int img_blood_sugar_pincode = 0x7f080135;
        public static int img_blood_sugar_product = 0x7f080136;
        public static int img_glucose_set = 0x7f080137;
        public static int img_splash_00 = 0x7f080138;
        public static int img_splash_01 = 0x7f080139;
        public static int img_splash_02 = 0x7f08013a;
        public static int img_splash_03 = 0x7f08013b;
        public static int img_splash_04 = 0x7f08013c;
        public static int img_splash_05 = 0x7f08013d;
        public static int img_splash_06 = 0x7f08013e;
        public static int img_splash_07 = 0x7f08013f;
        public static int img_splash_08 = 0x7f080140;
        public static int img_splash_09 = 0x7f080141;
        public static int img_splash_10 = 0x7f080142;
        public static int img_splash_11 = 0x7f080143;
        public static int img_splash_12 = 0x7f080144;
        public static int img_splash_13 = 0x7f080145;
        public static int img_splash_14 = 0x7f080146;
        public static int img_splash_15 = 0x7f080147;
        public static int img_splash_16 = 0x7f080148;
        public static int img_splash_17 = 0x7f080149;
        public static int img_splash_18 = 0x7f08014a;
        public static int img_splash_19 = 0x7f08014b;
        public static int img_splash_20 = 0x7f08014c;
        public static int img_splash_21 = 0x7f08014d;
        public static int img_splash_22 = 0x7f08014e;
        public static int img_splash_23 = 0x7f08014f;
        public static int img_splash_24 = 0x7f080150;
        public static int img_splash_25 = 0x7f080151;
        public static int img_splash_26 = 0x7f080152;
        public static int img_splash_27 = 0x7f080153;
        public static int img_splash_28 = 0x7f080154;
        public static int img_splash_29 = 0x7f080155;
        public static int img_splash_30 = 0x7f080156;
        public static int img_splash_31 = 0x7f080157;
        public static int img_splash_32 = 0x7f080158;
        public static int img_splash_33 = 0x7f080159;
        public static int img_splash_34 = 0x7f08015a;
        public static int img_splash_35 = 0x7f08015b;
        public static int img_splash_36 = 0x7f08015c;
        public static int img_splash_37 = 0x7f08015d;
        public static int img_splash_38 = 0x7f08015e;
        public static int img_splash_39 = 0x7f08015f;
        public static int img_splash_40 = 0x7f080160;
        public static int img_splash_41 = 0x7f080161;
        public static int img_splash_42 = 0x7f080162;
        public static int img_splash_43 = 0x7f080163;
        public static int img_splash_44 = 0x7f080164;
        public static int img_splash_45 = 0x7f080165;
        public static int img_splash_46 = 0x7f080166;
        public static int img_splash_47 = 0x7f080167;
        public static int img_splash_48 = 0x7f080168;
        public static int img_splash_49 = 0x7f080169;
        public static int img_splash_50 = 0x7f08016a;
        public static int img_splash_51 = 0x7f08016b;
        public static int img_splash_52 = 0x7f08016c;
        public static int img_splash_53 = 0x7f08016d;
        public static int img_splash_54 = 0x7f08016e;
        public static int img_splash_55 = 0x7f08016f;
        public static int img_splash_56 = 0x7f080170;
        public static int img_splash_57 = 0x7f080171;
        public static int img_splash_58 = 0x7f080172;
        public static int img_splash_59 = 0x7f080173;
        public static int img_splash_60 = 0x7f080174;
        public static int img_splash_61 = 0x7f080175;
        public static int img_splash_62 = 0x7f080176;
        public static int img_splash_63 = 0x7f080177;
        public static int img_splash_64 = 0x7f080178;
        public static int img_splash_65 = 0x7f080179;
        public static int img_splash_66 = 0x7f08017a;
        public static int img_splash_67 = 0x7f08017b;
        public static int img_splash_68 = 0x7f08017c;
        public static int img_splash_69 = 0x7f08017d;
        public static int img_splash_70 = 0x7f08017e;
        public static int img_splash_71 = 0x7f08017f;
        public static int img_splash_72 = 0x7f080180;
        public static int img_splash_73 = 0x7f080181;
        public static int img_splash_74 = 0x7f080182;
        public static int img_splash_75 = 0x7f080183;
        public static int img_splash_76 = 0x7f080184;
        public static int img_splash_77 = 0x7f080185;
        public static int img_splash_78 = 0x7f080186;
        public static int img_splash_79 = 0x7f080187;
        public static int img_splash_80 = 0x7f080188;
        public static int img_splash_81 = 0x7f080189;
        public static int img_splash_82 = 0x7f08018a;
        public static int img_splash_page_00 = 0x7f08018b;
        public static int img_splash_page_01 = 0x7f08018c;
        public static int img_splash_page_02 = 0x7f08018d;
        public static int img_splash_page_03 = 0x7f08018e;
        public static int img_splash_page_04 = 0x7f08018f;
        public static int img_splash_page_05 = 0x7f080190;
        public static int img_splash_page_06 = 0x7f080191;
        public static int img_splash_page_07 = 0x7f080192;
        public static int img_splash_page_08 = 0x7f080193;
        public static int img_splash_page_09 = 0x7f080194;
        public static int img_splash_page_10 = 0x7f080195;
        public static int img_splash_page_11 = 0x7f080196;
        public static int img_splash_page_12 = 0x7f080197;
        public static int img_splash_page_13 = 0x7f080198;
        public static int img_splash_page_14 = 0x7f080199;
        public static int img_splash_page_15 = 0x7f08019a;
        public static int img_splash_page_16 = 0x7f08019b;
        public static int img_splash_page_17 = 0x7f08019c;
        public static int img_splash_page_18 = 0x7f08019d;
        public static int img_splash_page_19 = 0x7f08019e;
        public static int img_splash_page_20 = 0x7f08019f;
        public static int img_splash_page_21 = 0x7f0801a0;
        public static int img_splash_page_22 = 0x7f0801a1;
        public static int img_splash_page_23 = 0x7f0801a2;
        public static int img_splash_page_24 = 0x7f0801a3;
        public static int img_splash_page_25 = 0x7f0801a4;
        public static int img_splash_page_26 = 0x7f0801a5;
        public static int img_splash_page_27 = 0x7f0801a6;
        public static int img_splash_page_28 = 0x7f0801a7;
    }
    public static final class font {
        private font() { }

        public static int notosans_bold = 0x7f090000;
        public static int notosans_medium = 0x7f090001;
        public static int notosans_regular = 0x7f090002;
        public static int seoulnamsan_eb = 0x7f090003;
    }
    public static final class id {
        private id() { }

        public static int activity_blood_pressure = 0x7f0a0047;
        public static int activity_blood_sugar = 0x7f0a0048;
        public static int btn_blood_pressure_device_search = 0x7f0a007e;
        public static int btn_blood_sugar_device_search = 0x7f0a007f;
        public static int btn_cancel = 0x7f0a0080;
        public static int btn_dialog_ok = 0x7f0a0081;
        public static int dialog_bluetooth_device_select = 0x7f0a00ae;
        public static int iv_splash = 0x7f0a0100;
        public static int layout_btn_close = 0x7f0a0109;
        public static int layout_splash = 0x7f0a010a;
        public static int listView_item_bluetooth_device_select = 0x7f0a0112;
        public static int lv_bluetooth_device = 0x7f0a0116;
        public static int pv_left = 0x7f0a0147;
        public static int pv_right = 0x7f0a0148;
        public static int tv_bluetooth_device_address = 0x7f0a01b5;
        public static int tv_bluetooth_device_name = 0x7f0a01b6;
        public static int tv_bluetooth_device_none = 0x7f0a01b7;
        public static int tv_dialog_body = 0x7f0a01b8;
        public static int tv_dialog_title = 0x7f0a01b9;
        public static int wv_ipin = 0x7f0a01db;
        public static int wv_morning_glory = 0x7f0a01dc;
        public static int wv_payment = 0x7f0a01dd;
    }
    public static final class layout {
        private layout() { }

        public static int activity_auth = 0x7f0d001c;
        public static int activity_blood_pressure = 0x7f0d001d;
        public static int activity_blood_sugar = 0x7f0d001e;
        public static int activity_morning_glory_web = 0x7f0d0020;
        public static int activity_payment = 0x7f0d0021;
        public static int activity_splash = 0x7f0d0026;
        public static int dialog_bluetooth_device_select = 0x7f0d002f;
        public static int dialog_remote_config = 0x7f0d0030;
        public static int listview_item_bluetooth_device_select = 0x7f0d0037;
    }
    public static final class mipmap {
        private mipmap() { }

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }
    public static final class raw {
        private raw() { }

        public static int animation_splash = 0x7f100000;
        public static int animation_splash_page = 0x7f100001;
    }
    public static final class string {
        private string() { }

        public static int app_name = 0x7f110025;
        public static int app_running_dined_forgery = 0x7f110026;
        public static int app_running_dined_rooting = 0x7f110027;
        public static int app_running_dined_rooting_dialog_title = 0x7f110028;
        public static int app_running_notification_text = 0x7f110029;
        public static int app_running_notification_title_suffix_text = 0x7f11002a;
        public static int caption_bluetooth_device_bond_none = 0x7f110038;
        public static int caption_bluetooth_device_connect = 0x7f110039;
        public static int caption_bluetooth_device_disconnect = 0x7f11003a;
        public static int caption_bluetooth_device_search = 0x7f11003b;
        public static int caption_bluetooth_error_auth_error_while_bonded = 0x7f11003c;
        public static int caption_bluetooth_error_ble_mode_off = 0x7f11003d;
        public static int caption_bluetooth_error_connection_state_change = 0x7f11003e;
        public static int caption_bluetooth_error_discovery_service = 0x7f11003f;
        public static int caption_bluetooth_error_not_supported = 0x7f110040;
        public static int caption_cancel = 0x7f110041;
        public static int caption_guide_blood_pressure = 0x7f110042;
        public static int caption_guide_blood_sugar_01 = 0x7f110043;
        public static int caption_guide_blood_sugar_02 = 0x7f110044;
        public static int caption_ok = 0x7f110045;
        public static int default_web_client_id = 0x7f11006d;
        public static int dialog_bio_metric_title = 0x7f110070;
        public static int dialog_bluetooth_device_list_title = 0x7f110071;
        public static int dialog_bluetooth_device_none = 0x7f110072;
        public static int dialog_cannot_call_alert_message = 0x7f110073;
        public static int dialog_permission_message = 0x7f110074;
        public static int dialog_permission_negative_button = 0x7f110075;
        public static int dialog_permission_positive_button = 0x7f110076;
        public static int dialog_permission_title = 0x7f110077;
        public static int firebase_database_url = 0x7f11008e;
        public static int format_date = 0x7f110092;
        public static int format_date_time = 0x7f110093;
        public static int gcm_defaultSenderId = 0x7f110094;
        public static int google_api_key = 0x7f110099;
        public static int google_app_id = 0x7f11009a;
        public static int google_crash_reporting_api_key = 0x7f11009b;
        public static int google_storage_bucket = 0x7f11009c;
        public static int image_description_splash = 0x7f1100a1;
        public static int menu_title_blood_pressure = 0x7f1100da;
        public static int menu_title_blood_sugar = 0x7f1100db;
        public static int menu_title_pnt_map = 0x7f1100dc;
        public static int menu_title_pnt_parking_map = 0x7f1100dd;
        public static int notification_alarm_channel_id = 0x7f1100fa;
        public static int notification_alarm_channel_name = 0x7f1100fb;
        public static int notification_beacon_channel_id = 0x7f1100fc;
        public static int notification_beacon_channel_name = 0x7f1100fd;
        public static int notification_blood_pressure_channel_id = 0x7f1100fe;
        public static int notification_blood_pressure_channel_name = 0x7f1100ff;
        public static int notification_blood_pressure_data_format = 0x7f110100;
        public static int notification_blood_pressure_data_received = 0x7f110101;
        public static int notification_blood_sugar_channel_id = 0x7f110102;
        public static int notification_blood_sugar_channel_name = 0x7f110103;
        public static int notification_blood_sugar_data_received = 0x7f110104;
        public static int notification_bluetooth_start_service = 0x7f110105;
        public static int notification_body_etc_appointment = 0x7f110106;
        public static int notification_body_health_note_blood_pressure = 0x7f110107;
        public static int notification_body_health_note_blood_sugar = 0x7f110108;
        public static int notification_body_menu = 0x7f110109;
        public static int notification_fcm_channel_id = 0x7f11010a;
        public static int notification_fcm_channel_name = 0x7f11010b;
        public static int notification_title_etc_appointment = 0x7f11010c;
        public static int notification_title_health_note = 0x7f11010d;
        public static int notification_title_menu = 0x7f11010e;
        public static int permission_call_message = 0x7f110112;
        public static int permission_call_title = 0x7f110113;
        public static int permission_download_message = 0x7f110114;
        public static int permission_download_title = 0x7f110115;
        public static int permission_location_message = 0x7f110116;
        public static int permission_location_pnt_message = 0x7f110117;
        public static int permission_location_title = 0x7f110118;
        public static int permission_message = 0x7f110119;
        public static int project_id = 0x7f11011e;
        public static int test_main_blood_pressure = 0x7f110135;
        public static int test_main_blood_sugar = 0x7f110136;
        public static int test_main_morning_glory = 0x7f110137;
        public static int test_main_pnt = 0x7f110138;
        public static int toast_file_download_complete = 0x7f110142;
        public static int toast_on_back_pressed = 0x7f110143;
        public static int toast_permission_message = 0x7f110144;
    }
    public static final class style {
        private style() { }

        public static int AppBaseTheme = 0x7f120005;
        public static int AppTheme = 0x7f120006;
        public static int AppTheme_2 = 0x7f120007;
        public static int AppTheme_3 = 0x7f120008;
        public static int AppTheme_NoActionBar = 0x7f120009;
        public static int CustomTitle = 0x7f1200a9;
        public static int CustomWindowTitleBackground = 0x7f1200aa;
        public static int Custom_Transparent = 0x7f1200ab;
        public static int Dialog = 0x7f1200ad;
        public static int FullScreenDialogTheme = 0x7f1200ae;
        public static int FullScreenTheme = 0x7f1200af;
        public static int ProgressDialog = 0x7f1200bc;
        public static int TableRowStyle = 0x7f1200ce;
        public static int Translucent_Dialog = 0x7f12012d;
        public static int WebView = 0x7f120130;
    }
    public static final class xml {
        private xml() { }

        public static int remote_config_defaults = 0x7f140000;
    }
}
