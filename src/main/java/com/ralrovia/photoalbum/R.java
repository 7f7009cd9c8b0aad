package com.ralrovia.photoalbum;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int ucrop_loader_circle_path = 2130772000;
        public static int ucrop_loader_circle_scale = 2130772001;

        private anim() {
        }
    }

    public static final class attr {
        public static int ucrop_artv_ratio_title = 2130903915;
        public static int ucrop_artv_ratio_x = 2130903916;
        public static int ucrop_artv_ratio_y = 2130903917;
        public static int ucrop_aspect_ratio_x = 2130903918;
        public static int ucrop_aspect_ratio_y = 2130903919;
        public static int ucrop_circle_dimmed_layer = 2130903920;
        public static int ucrop_dimmed_color = 2130903921;
        public static int ucrop_frame_color = 2130903922;
        public static int ucrop_frame_stroke_size = 2130903923;
        public static int ucrop_grid_color = 2130903924;
        public static int ucrop_grid_column_count = 2130903925;
        public static int ucrop_grid_row_count = 2130903926;
        public static int ucrop_grid_stroke_size = 2130903927;
        public static int ucrop_show_frame = 2130903928;
        public static int ucrop_show_grid = 2130903929;
        public static int ucrop_show_oval_crop_frame = 2130903930;

        private attr() {
        }
    }

    public static final class color {
        public static int ucrop_color_active_aspect_ratio = 2131034352;
        public static int ucrop_color_active_controls_color = 2131034353;
        public static int ucrop_color_black = 2131034354;
        public static int ucrop_color_blaze_orange = 2131034355;
        public static int ucrop_color_crop_background = 2131034356;
        public static int ucrop_color_default_crop_frame = 2131034357;
        public static int ucrop_color_default_crop_grid = 2131034358;
        public static int ucrop_color_default_dimmed = 2131034359;
        public static int ucrop_color_default_logo = 2131034360;
        public static int ucrop_color_ebony_clay = 2131034361;
        public static int ucrop_color_heather = 2131034362;
        public static int ucrop_color_inactive_aspect_ratio = 2131034363;
        public static int ucrop_color_inactive_controls_color = 2131034364;
        public static int ucrop_color_progress_wheel_line = 2131034365;
        public static int ucrop_color_statusbar = 2131034366;
        public static int ucrop_color_toolbar = 2131034367;
        public static int ucrop_color_toolbar_widget = 2131034368;
        public static int ucrop_color_white = 2131034369;
        public static int ucrop_color_widget = 2131034370;
        public static int ucrop_color_widget_active = 2131034371;
        public static int ucrop_color_widget_active2 = 2131034372;
        public static int ucrop_color_widget_active3 = 2131034373;
        public static int ucrop_color_widget_background = 2131034374;
        public static int ucrop_color_widget_rotate_angle = 2131034375;
        public static int ucrop_color_widget_rotate_mid_line = 2131034376;
        public static int ucrop_color_widget_text = 2131034377;
        public static int ucrop_scale_text_view_selector = 2131034378;

        private color() {
        }
    }

    public static final class dimen {
        public static int ucrop_default_crop_frame_stoke_width = 2131100060;
        public static int ucrop_default_crop_grid_stoke_width = 2131100061;
        public static int ucrop_default_crop_logo_size = 2131100062;
        public static int ucrop_default_crop_rect_corner_touch_area_line_length = 2131100063;
        public static int ucrop_default_crop_rect_corner_touch_threshold = 2131100064;
        public static int ucrop_default_crop_rect_min_size = 2131100065;
        public static int ucrop_height_crop_aspect_ratio_text = 2131100066;
        public static int ucrop_height_divider_shadow = 2131100067;
        public static int ucrop_height_horizontal_wheel_progress_line = 2131100068;
        public static int ucrop_height_wrapper_controls = 2131100069;
        public static int ucrop_height_wrapper_states = 2131100070;
        public static int ucrop_margin_horizontal_wheel_progress_line = 2131100071;
        public static int ucrop_margin_top_controls_text = 2131100072;
        public static int ucrop_margin_top_widget_text = 2131100073;
        public static int ucrop_padding_crop_frame = 2131100074;
        public static int ucrop_progress_size = 2131100075;
        public static int ucrop_size_dot_scale_text_view = 2131100076;
        public static int ucrop_size_wrapper_rotate_button = 2131100077;
        public static int ucrop_text_size_controls_text = 2131100078;
        public static int ucrop_text_size_widget_text = 2131100079;
        public static int ucrop_toolbar_btn_layout_margin_size = 2131100080;
        public static int ucrop_toolbar_btn_layout_padding_size = 2131100081;
        public static int ucrop_toolbar_btn_view_padding_size = 2131100082;
        public static int ucrop_toolbar_btn_view_size = 2131100083;
        public static int ucrop_width_horizontal_wheel_progress_line = 2131100084;
        public static int ucrop_width_middle_wheel_progress_line = 2131100085;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int select_picture_btn_back = 2131165420;
        public static int select_picture_btn_close = 2131165421;
        public static int select_picture_btn_disable = 2131165422;
        public static int select_picture_btn_enable = 2131165423;
        public static int select_picture_shape = 2131165424;
        public static int ucrop_crop = 2131165428;
        public static int ucrop_ic_angle = 2131165429;
        public static int ucrop_ic_crop = 2131165430;
        public static int ucrop_ic_crop_unselected = 2131165431;
        public static int ucrop_ic_cross = 2131165432;
        public static int ucrop_ic_done = 2131165433;
        public static int ucrop_ic_next = 2131165434;
        public static int ucrop_ic_reset = 2131165435;
        public static int ucrop_ic_rotate = 2131165436;
        public static int ucrop_ic_rotate_unselected = 2131165437;
        public static int ucrop_ic_scale = 2131165438;
        public static int ucrop_ic_scale_unselected = 2131165439;
        public static int ucrop_rotate = 2131165440;
        public static int ucrop_scale = 2131165441;
        public static int ucrop_shadow_upside = 2131165442;
        public static int ucrop_vector_ic_crop = 2131165443;
        public static int ucrop_vector_loader = 2131165444;
        public static int ucrop_vector_loader_animated = 2131165445;
        public static int ucrop_wrapper_controls_shape = 2131165446;

        private drawable() {
        }
    }

    public static final class id {
        public static int controls_wrapper = 2131230871;
        public static int image_view_crop = 2131230978;
        public static int image_view_logo = 2131230979;
        public static int image_view_state_aspect_ratio = 2131230980;
        public static int image_view_state_rotate = 2131230981;
        public static int image_view_state_scale = 2131230982;
        public static int layout_aspect_ratio = 2131230997;
        public static int layout_rotate_wheel = 2131230998;
        public static int layout_scale_wheel = 2131230999;
        public static int menu_crop = 2131231043;
        public static int menu_loader = 2131231044;
        public static int rotate_scroll_wheel = 2131231138;
        public static int scale_scroll_wheel = 2131231145;
        public static int select_picture_cancel = 2131231164;
        public static int select_picture_confirm = 2131231165;
        public static int select_picture_edit = 2131231166;
        public static int select_picture_imageview = 2131231167;
        public static int select_picture_title = 2131231168;
        public static int state_aspect_ratio = 2131231199;
        public static int state_rotate = 2131231200;
        public static int state_scale = 2131231201;
        public static int text_view_crop = 2131231237;
        public static int text_view_rotate = 2131231238;
        public static int text_view_scale = 2131231239;
        public static int toolbar = 2131231253;
        public static int toolbar_title = 2131231254;
        public static int ucrop = 2131231273;
        public static int ucrop_crop_cancel = 2131231274;
        public static int ucrop_crop_cancel_iv = 2131231275;
        public static int ucrop_crop_confirm = 2131231276;
        public static int ucrop_crop_confirm_iv = 2131231277;
        public static int ucrop_frame = 2131231278;
        public static int ucrop_photobox = 2131231279;
        public static int view_overlay = 2131231287;
        public static int wrapper_controls = 2131231300;
        public static int wrapper_reset_rotate = 2131231301;
        public static int wrapper_rotate_by_angle = 2131231302;
        public static int wrapper_states = 2131231303;

        private id() {
        }
    }

    public static final class integer {
        public static int ucrop_progress_loading_anim_time = 2131296278;

        private integer() {
        }
    }

    public static final class layout {
        public static int select_picture_activity = 2131427461;
        public static int ucrop_activity_photobox = 2131427477;
        public static int ucrop_aspect_ratio = 2131427478;
        public static int ucrop_controls = 2131427479;
        public static int ucrop_layout_rotate_wheel = 2131427480;
        public static int ucrop_layout_scale_wheel = 2131427481;
        public static int ucrop_view = 2131427482;

        private layout() {
        }
    }

    public static final class menu {
        public static int ucrop_menu_activity = 2131492864;

        private menu() {
        }
    }

    public static final class string {
        public static int select_picture_btn_cancel = 2131755275;
        public static int select_picture_btn_confirm = 2131755276;
        public static int select_picture_btn_edit = 2131755277;
        public static int select_picture_content = 2131755278;
        public static int select_picture_title = 2131755279;
        public static int ucrop_crop = 2131755295;
        public static int ucrop_error_input_data_is_absent = 2131755296;
        public static int ucrop_label_edit_photo = 2131755297;
        public static int ucrop_label_original = 2131755298;
        public static int ucrop_menu_crop = 2131755299;
        public static int ucrop_mutate_exception_hint = 2131755300;
        public static int ucrop_rotate = 2131755301;
        public static int ucrop_scale = 2131755302;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_AppCompat_NoActionBar_Fullscreen_IsNoTranslucent = 2131820959;
        public static int Theme_AppCompat_NoActionBar_Translucent_Fullscreen = 2131820960;
        public static int TransparentTheme = 2131821068;
        public static int ucrop_ImageViewWidgetIcon = 2131821282;
        public static int ucrop_TextViewCropAspectRatio = 2131821283;
        public static int ucrop_TextViewWidget = 2131821284;
        public static int ucrop_TextViewWidgetText = 2131821285;
        public static int ucrop_WrapperIconState = 2131821286;
        public static int ucrop_WrapperRotateButton = 2131821287;

        private style() {
        }
    }

    public static final class styleable {
        public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_title;
        public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;
        public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;
        public static int ucrop_UCropView_ucrop_aspect_ratio_x;
        public static int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
        public static int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;
        public static int ucrop_UCropView_ucrop_dimmed_color = 3;
        public static int ucrop_UCropView_ucrop_frame_color = 4;
        public static int ucrop_UCropView_ucrop_frame_stroke_size = 5;
        public static int ucrop_UCropView_ucrop_grid_color = 6;
        public static int ucrop_UCropView_ucrop_grid_column_count = 7;
        public static int ucrop_UCropView_ucrop_grid_row_count = 8;
        public static int ucrop_UCropView_ucrop_grid_stroke_size = 9;
        public static int ucrop_UCropView_ucrop_show_frame = 10;
        public static int ucrop_UCropView_ucrop_show_grid = 11;
        public static int ucrop_UCropView_ucrop_show_oval_crop_frame = 12;
        public static int[] ucrop_AspectRatioTextView = new int[] {2130903915, 2130903916, 2130903917};
        public static int[] ucrop_UCropView = new int[] {2130903918, 2130903919, 2130903920, 2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926, 2130903927, 2130903928, 2130903929, 2130903930};

        private styleable() {
        }
    }
}
