package com.quatetia.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black2_opacity = 2131034145;
        private color() {
        }
    }

    public static final class drawable {
        public static int bg_ripple = 2131165278;
        public static int quatetia_account = 2131165332;
        public static int quatetia_base_back = 2131165333;
        public static int quatetia_bg = 2131165334;
        public static int quatetia_bg_float_msg = 2131165335;
        public static int quatetia_bg_land = 2131165336;
        public static int quatetia_bin_bg_selector = 2131165337;
        public static int quatetia_blue_round_border_button = 2131165338;
        public static int quatetia_blue_round_button = 2131165339;
        public static int quatetia_blue_round_grey_border_bg = 2131165340;
        public static int quatetia_bun_selected = 2131165341;
        public static int quatetia_bun_unselected = 2131165342;
        public static int quatetia_close = 2131165343;
        public static int quatetia_delete_view_bg = 2131165344;
        public static int quatetia_delete_view_bg_selected = 2131165345;
        public static int quatetia_float_icon = 2131165346;
        public static int quatetia_grey_round_border_bg = 2131165347;
        public static int quatetia_ic_back = 2131165348;
        public static int quatetia_ic_close = 2131165349;
        public static int quatetia_ic_email = 2131165350;
        public static int quatetia_ic_email_et = 2131165351;
        public static int quatetia_ic_facebook = 2131165352;
        public static int quatetia_ic_google = 2131165353;
        public static int quatetia_ic_guest = 2131165354;
        public static int quatetia_ic_img_picker_back = 2131165355;
        public static int quatetia_ic_img_picker_default_bg = 2131165356;
        public static int quatetia_ic_img_picker_selected = 2131165357;
        public static int quatetia_ic_img_picker_unselected = 2131165358;
        public static int quatetia_ic_line = 2131165359;
        public static int quatetia_ic_naver = 2131165360;
        public static int quatetia_ic_pwd = 2131165361;
        public static int quatetia_ic_switch = 2131165362;
        public static int quatetia_ic_twitter = 2131165363;
        public static int quatetia_ic_user = 2131165364;
        public static int quatetia_ic_warning = 2131165365;
        public static int quatetia_image_select_selector = 2131165366;
        public static int quatetia_jp_float_red_dot_bg = 2131165367;
        public static int quatetia_jp_float_red_round_grey_border_bg = 2131165368;
        public static int quatetia_jp_float_white_round_grey_border_bg = 2131165369;
        public static int quatetia_password = 2131165370;
        public static int quatetia_white_round_grey_border_bg = 2131165372;
        public static int facebook = 2131165373;
        public static int google = 2131165374;
        public static int google_btn = 2131165375;
        public static int google_play_games = 2131165376;
        public static int huawei = 2131165379;
        public static int logo = 2131165387;
        private drawable() {
        }
    }

    public static final class id {
        public static int account_edit = 2131230768;
        public static int account_layout = 2131230769;
        public static int back_btn = 2131230806;
        public static int background = 2131230807;
        public static int bind_btn = 2131230812;
        public static int bind_state_text = 2131230813;
        public static int bind_state_title = 2131230814;
        public static int bind_tips = 2131230815;
        public static int body = 2131230817;
        public static int bottomBar = 2131230819;
        public static int btnBack = 2131230827;
        public static int close_btn = 2131230852;
        public static int confirm_btn = 2131230864;
        public static int container = 2131230867;
        public static int current_id_text = 2131230875;
        public static int current_id_title = 2131230876;
        public static int delete_btn = 2131230886;
        public static int dialog_bg = 2131230893;
        public static int done_btn = 2131230902;
        public static int email_btn = 2131230915;
        public static int email_tips_tv = 2131230916;
        public static int quatetia_message_count_text = 2131230922;
        public static int facebook_bind_btn = 2131230926;
        public static int facebook_login_btn = 2131230927;
        public static int fb_btn_tips_last = 2131230929;
        public static int folder = 2131230938;
        public static int folderPanel = 2131230939;
        public static int google_bind_btn = 2131230945;
        public static int google_btn_tips_last = 2131230946;
        public static int google_login_btn = 2131230947;
        public static int gridView = 2131230950;
        public static int guest_btn = 2131230953;
        public static int guest_btn_tips_last = 2131230954;
        public static int guest_login_btn = 2131230955;
        public static int huawei_bind_btn = 2131230962;
        public static int huawei_btn_tips_last = 2131230963;
        public static int huawei_login_btn = 2131230964;
        public static int ic_bin = 2131230965;
        public static int icon_pwd = 2131230969;
        public static int icon_pwd2 = 2131230970;
        public static int icon_user = 2131230971;
        public static int imageView = 2131230976;
        public static int imageView2 = 2131230977;
        public static int last_login_tv = 2131230995;
        public static int line_bind_btn = 2131231006;
        public static int line_btn_tips_last = 2131231007;
        public static int line_login_btn = 2131231008;
        public static int listView = 2131231011;
        public static int loading_vp = 2131231016;
        public static int login_btn = 2131231017;
        public static int login_now_tv = 2131231018;
        public static int login_out_btn = 2131231019;
        public static int logined_tv = 2131231020;
        public static int logo_bg = 2131231021;
        public static int modify_btn = 2131231048;
        public static int msg = 2131231056;
        public static int name = 2131231081;
        public static int naver_bind_btn = 2131231082;
        public static int naver_btn_tips_last = 2131231083;
        public static int naver_login_btn = 2131231084;
        public static int now_bind_tv = 2131231094;
        public static int now_logined_tv = 2131231095;
        public static int passwd_layout = 2131231108;
        public static int picker_title = 2131231114;
        public static int privacy1_btn = 2131231118;
        public static int privacy2_btn = 2131231119;
        public static int progress_bar = 2131231120;
        public static int progress_view = 2131231123;
        public static int pwd_edit = 2131231124;
        public static int pwd_edit2 = 2131231125;
        public static int pwd_forget_btn = 2131231126;
        public static int pwd_layout = 2131231127;
        public static int pwd_layout2 = 2131231128;
        public static int register_btn = 2131231132;
        public static int selectCheckBox = 2131231162;
        public static int switch_btn = 2131231211;
        public static int textView = 2131231232;
        public static int textView2 = 2131231233;
        public static int tips_tv = 2131231248;
        public static int title = 2131231249;
        public static int top_bar = 2131231257;
        public static int touchPanel = 2131231258;
        public static int twitter_bind_btn = 2131231270;
        public static int twitter_btn_tips_last = 2131231271;
        public static int twitter_login_btn = 2131231272;
        public static int vipcustom_btn = 2131231291;
        public static int webview = 2131231294;
        private id() {
        }
    }

    public static final class layout {
        public static int quatetia_activity_feedback = 2131427379;
        public static int quatetia_base_view_web = 2131427380;
        public static int quatetia_view_account_info = 2131427381;
        public static int quatetia_view_delete_float_icon = 2131427382;
        public static int quatetia_view_float_msg = 2131427383;
        public static int quatetia_view_float_red_dot = 2131427384;
        public static int quatetia_view_imagepicker = 2131427385;
        public static int quatetia_view_item_image_folder = 2131427386;
        public static int quatetia_view_item_image_picker = 2131427387;
        public static int quatetia_view_jp_account_login_loading3 = 2131427388;
        public static int quatetia_view_jp_account_login_success3 = 2131427389;
        public static int quatetia_view_jp_base3 = 2131427390;
        public static int quatetia_view_jp_bind3 = 2131427391;
        public static int quatetia_view_jp_float_base3 = 2131427392;
        public static int quatetia_view_jp_forget_pwd3 = 2131427393;
        public static int quatetia_view_jp_login3 = 2131427394;
        public static int quatetia_view_jp_logined3 = 2131427395;
        public static int quatetia_view_jp_policy3 = 2131427396;
        public static int quatetia_view_jp_register3 = 2131427397;
        public static int quatetia_view_last_login = 2131427398;
        public static int quatetia_view_loading = 2131427399;
        private layout() {
        }
    }

    public static final class string {
        public static int account = 2131755035;
        public static int account_center_text = 2131755036;
        public static int account_switch = 2131755037;
        public static int agree = 2131755038;
        public static int back_btn = 2131755041;
        public static int back_btn_tv = 2131755042;
        public static int bind_account_btn_text = 2131755043;
        public static int bind_btn = 2131755044;
        public static int binded_text = 2131755045;
        public static int bing_tips = 2131755046;
        public static int confirm_btn = 2131755098;
        public static int connected_success = 2131755099;
        public static int connection = 2131755100;
        public static int connection_status_off = 2131755101;
        public static int connection_status_on = 2131755102;
        public static int current_bind_state = 2131755105;
        public static int current_id_text = 2131755106;
        public static int dear_tv = 2131755107;
        public static int delete_account_btn_text = 2131755109;
        public static int email_tips_tv = 2131755120;
        public static int quatetia_bind_email_success = 2131755122;
        public static int quatetia_btn_agree_text = 2131755123;
        public static int quatetia_btn_done = 2131755124;
        public static int quatetia_cancel_btn_text = 2131755125;
        public static int quatetia_common_passwd_length_err = 2131755126;
        public static int quatetia_confirm_btn_text = 2131755127;
        public static int quatetia_email_empty_error = 2131755128;
        public static int quatetia_email_format_error = 2131755129;
        public static int quatetia_forget_pw_tips = 2131755130;
        public static int quatetia_img_picker_finish = 2131755131;
        public static int quatetia_img_picker_max_pick_count = 2131755132;
        public static int quatetia_img_picker_title = 2131755133;
        public static int quatetia_install_permission = 2131755134;
        public static int quatetia_install_wallet_msg = 2131755135;
        public static int quatetia_json_parse_error = 2131755136;
        public static int quatetia_last_login_btn_text = 2131755137;
        public static int quatetia_last_login_fb_text = 2131755138;
        public static int quatetia_last_login_google_text = 2131755139;
        public static int quatetia_last_login_guest_text = 2131755140;
        public static int quatetia_last_login_huawei_text = 2131755141;
        public static int quatetia_last_login_leadcode_text = 2131755142;
        public static int quatetia_last_login_line_text = 2131755143;
        public static int quatetia_last_login_naver_text = 2131755144;
        public static int quatetia_last_login_pc_text = 2131755145;
        public static int quatetia_last_login_text = 2131755146;
        public static int quatetia_last_login_twitter_text = 2131755147;
        public static int quatetia_legal_passwd_length_err = 2131755148;
        public static int quatetia_network_error = 2131755149;
        public static int quatetia_new_message_coming_in_notice_text = 2131755150;
        public static int quatetia_passwd_different_error = 2131755151;
        public static int quatetia_passwd_empty_error = 2131755152;
        public static int quatetia_passwd_unmatched_tips = 2131755153;
        public static int quatetia_payment_option_cancel = 2131755154;
        public static int quatetia_payment_option_confirm = 2131755155;
        public static int quatetia_payment_option_other = 2131755156;
        public static int quatetia_payment_option_store = 2131755157;
        public static int quatetia_payment_pending = 2131755158;
        public static int quatetia_payment_select_msg = 2131755159;
        public static int quatetia_permission_alert_cancel = 2131755160;
        public static int quatetia_permission_alert_content = 2131755161;
        public static int quatetia_permission_alert_settings = 2131755162;
        public static int quatetia_permission_alert_title = 2131755163;
        public static int quatetia_permission_denial_content = 2131755164;
        public static int quatetia_privacy_content_dialog = 2131755165;
        public static int quatetia_privacy_not_checked = 2131755166;
        public static int quatetia_privacy_protocol_url = 2131755167;
        public static int quatetia_privacy_title_one = 2131755168;
        public static int quatetia_privacy_title_two = 2131755169;
        public static int quatetia_removing_float_icon_notice_content = 2131755170;
        public static int quatetia_user_protect_url = 2131755171;
        public static int quatetia_webview_load_err_url = 2131755172;
        public static int firebase_database_url = 2131755186;
        public static int float_login_success = 2131755187;
        public static int gcm_defaultSenderId = 2131755189;
        public static int google_api_key = 2131755190;
        public static int google_app_id = 2131755191;
        public static int google_crash_reporting_api_key = 2131755192;
        public static int google_game_login_btn = 2131755193;
        public static int google_storage_bucket = 2131755194;
        public static int guest_btn = 2131755195;
        public static int input_pwd_again_hint = 2131755199;
        public static int input_pwd_hint = 2131755200;
        public static int input_user_hint = 2131755201;
        public static int last_login = 2131755203;
        public static int login_btn = 2131755204;
        public static int login_loading = 2131755205;
        public static int login_success = 2131755206;
        public static int login_type = 2131755207;
        public static int logout = 2131755208;
        public static int modify_account_btn_text = 2131755224;
        public static int not_bind_text = 2131755261;
        public static int package_name = 2131755262;
        public static int policy_tips = 2131755268;
        public static int privacy_policy = 2131755269;
        public static int project_id = 2131755270;
        public static int pwd_forget_btn = 2131755271;
        public static int quick_click_tips = 2131755272;
        public static int register_btn = 2131755273;
        public static int start = 2131755283;
        public static int switch_account_btn_text = 2131755286;
        public static int switch_btn = 2131755287;
        public static int term_of_service = 2131755288;
        public static int third_party_logins_tv = 2131755289;
        public static int title_bind_email = 2131755290;
        public static int title_center = 2131755291;
        public static int title_forget_password = 2131755292;
        public static int title_login = 2131755293;
        public static int title_register = 2131755294;
        public static int welcome_tv = 2131755303;
        private string() {
        }
    }

    public static final class style {
        public static int Theme_Dialog_Custom = 2131821067;
        public static int quatetia_dialog_alert_material = 2131821279;
        public static int quatetia_dialog_custom_style = 2131821280;
        private style() {
        }
    }

    public static final class xml {
        public static int appsflyer_backup_rules = 2131951616;
        public static int appsflyer_data_extraction_rules = 2131951617;
        public static int appsflyer_dataextract_rules = 2131951618;
        public static int quatetia_file_paths = 2131951620;
        private xml() {
        }
    }
}
