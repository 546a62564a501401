package com.renrevex.camarelibs;

public final class R {
    private R() {}

    public static final class anim {
        /** 聚焦闪烁 */
        public static final int lftcamera_focusview_show = 2130771997;
        public static final int lftcamera_image_animation = 2130771998;

        private anim() {}
    }

    public static final class array {
        public static final int flash_entries = 2130903040;
        public static final int flash_icons = 2130903041;
        public static final int flash_values = 2130903042;
        public static final int focus_mode_entries = 2130903043;
        public static final int focus_mode_icons = 2130903044;
        public static final int focus_mode_values = 2130903045;
        public static final int preference_burst_interval_entries = 2130903046;
        public static final int preference_burst_interval_values = 2130903047;
        public static final int preference_burst_mode_entries = 2130903048;
        public static final int preference_burst_mode_values = 2130903049;
        public static final int preference_grid_entries = 2130903050;
        public static final int preference_grid_values = 2130903051;
        public static final int preference_preview_size_entries = 2130903052;
        public static final int preference_preview_size_values = 2130903053;
        public static final int preference_record_audio_src_entries = 2130903054;
        public static final int preference_record_audio_src_values = 2130903055;
        public static final int preference_timer_entries = 2130903056;
        public static final int preference_timer_values = 2130903057;
        public static final int preference_ui_placement_entries = 2130903058;
        public static final int preference_ui_placement_values = 2130903059;
        public static final int preference_volume_keys_entries = 2130903060;
        public static final int preference_volume_keys_values = 2130903061;

        private array() {}
    }

    public static final class attr {
        public static final int lft_animat_id = 2130968775;
        public static final int lft_aspectRatioX = 2130968776;
        public static final int lft_aspectRatioY = 2130968777;
        public static final int lft_fixAspectRatio = 2130968778;
        /** 自定义焦点失败背景 */
        public static final int lft_focus_fail_id = 2130968779;
        /** 自定义焦点聚焦中背景 */
        public static final int lft_focus_focusing_id = 2130968780;
        public static final int lft_focus_success_id = 2130968781;
        public static final int lft_guidelines = 2130968782;
        public static final int lft_imageResource = 2130968783;

        private attr() {}
    }

    public static final class drawable {
        public static final int lftcamera_camera_close_dn = 2131231045;
        public static final int lftcamera_camera_close_up = 2131231046;
        public static final int lftcamera_crop_rect = 2131231047;
        public static final int lftcamera_cutting_close = 2131231048;
        public static final int lftcamera_cutting_close_dn = 2131231049;
        public static final int lftcamera_cutting_rotate = 2131231050;
        public static final int lftcamera_cutting_rotate_dn = 2131231051;
        public static final int lftcamera_cutting_sure = 2131231052;
        public static final int lftcamera_cutting_sure_dn = 2131231053;
        public static final int lftcamera_flash_off = 2131231054;
        public static final int lftcamera_flash_torch = 2131231055;
        /** 自定义焦点 */
        public static final int lftcamera_focus_focus_failed = 2131231056;
        public static final int lftcamera_focus_focused = 2131231057;
        public static final int lftcamera_focus_focusing = 2131231058;
        public static final int lftcamera_fork = 2131231059;
        public static final int lftcamera_hand = 2131231060;
        public static final int lftcamera_image_animation = 2131231061;
        public static final int lftcamera_phone_camera = 2131231062;
        public static final int lftcamera_photo_dn = 2131231063;
        public static final int lftcamera_photo_hint = 2131231064;
        public static final int lftcamera_photo_up = 2131231065;
        public static final int lftcamera_round1 = 2131231066;
        public static final int lftcamera_round2 = 2131231067;
        public static final int lftcamera_round3 = 2131231068;
        public static final int lftcamera_select_btn_camare_close = 2131231069;
        public static final int lftcamera_select_btn_camare_photo = 2131231070;
        public static final int lftcamera_select_btn_cutting_close = 2131231071;
        public static final int lftcamera_select_btn_cutting_rotate = 2131231072;
        public static final int lftcamera_select_btn_cutting_sure = 2131231073;
        public static final int lftcamera_select_btn_take_photo = 2131231074;
        public static final int lftcamera_shape_hint_dialog = 2131231075;
        public static final int lftcamera_take_photo_dn = 2131231076;
        public static final int lftcamera_take_photo_up = 2131231077;
        public static final int lftcamera_textview_hor = 2131231078;

        private drawable() {}
    }

    public static final class id {
        public static final int Button_crop = 2131296258;
        public static final int Button_quxiao = 2131296259;
        public static final int Button_rotate = 2131296260;
        public static final int CropImageView = 2131296261;
        public static final int CropOverlayView = 2131296262;
        public static final int ImageView_image = 2131296271;
        public static final int NoteCropImageView = 2131296272;
        public static final int btn_close = 2131296393;
        public static final int btn_crop = 2131296394;
        public static final int btn_photo_sure = 2131296397;
        public static final int btn_roate = 2131296400;
        public static final int btn_upload = 2131296401;
        public static final int croppedImageView = 2131296543;
        public static final int flash = 2131296679;
        /** 自定义聚焦 */
        public static final int focusImageView = 2131296683;
        public static final int image = 2131296739;
        public static final int iv_hand = 2131296774;
        public static final int iv_screenshot = 2131296789;
        public static final int lftcamera_preview = 2131296808;
        public static final int ll_screenshot = 2131296825;
        public static final int mylayout = 2131296929;
        public static final int off = 2131296954;
        public static final int on = 2131296957;
        public static final int onTouch = 2131296958;
        public static final int rl_controll = 2131297137;
        public static final int tv_bottom_hint = 2131297359;
        public static final int tv_hor_hint = 2131297363;
        public static final int vs_iv_screenshot = 2131297421;
        public static final int web_search = 2131297425;

        private id() {}
    }

    public static final class layout {
        public static final int lftcamare_corper_activity = 2131427578;
        public static final int lftcamare_corperhint_dialog = 2131427579;
        public static final int lftcamare_crop_image_view = 2131427580;
        public static final int lftcamare_main_activity = 2131427581;
        public static final int lftcamare_note_image_crop_activity_land = 2131427582;
        public static final int lftcamare_note_image_crop_activity_port = 2131427583;
        public static final int lftcamare_photohint_dialog = 2131427584;
        public static final int lftcamare_search_activity = 2131427585;
        public static final int lftcamare_vs_screeshot = 2131427586;

        private layout() {}
    }

    public static final class style {
        public static final int lftcamera_hint_dialog = 2131689879;

        private style() {}
    }

    public static final class xml {
        public static final int lftcamera_perference_data = 2131820544;

        private xml() {}
    }

    public static final class styleable {
        public static final int[] lftcamera_CropImageView;
        public static final int lftcamera_CropImageView_lft_aspectRatioX = 0;
        public static final int lftcamera_CropImageView_lft_aspectRatioY = 1;

        public static final int lftcamera_CropImageView_lft_fixAspectRatio = 2;
        public static final int lftcamera_CropImageView_lft_guidelines = 3;
        public static final int lftcamera_CropImageView_lft_imageResource = 4;
        /** 自定义焦点 */
        public static final int[] lftcamera_FocusImageView;
        /** 自定义焦点失败 */
        public static final int lftcamera_FocusImageView_lft_focus_fail_id = 0;
        /** 自定义焦点聚焦中 */
        public static final int lftcamera_FocusImageView_lft_focus_focusing_id = 1;
        public static final int lftcamera_FocusImageView_lft_focus_success_id = 2;
        public static final int[] lftcamera_TempImageView;
        public static final int lftcamera_TempImageView_lft_animat_id = 0;

        static {
            int[] cropImageViewAttrs = { 2130968776, 2130968777, 2130968778, 2130968782, 2130968783 };
            lftcamera_CropImageView = cropImageViewAttrs;
            int[] focusImageViewAttrs = { 2130968779, 2130968780, 2130968781 };
            lftcamera_FocusImageView = focusImageViewAttrs;
            int[] tempImageViewAttrs = { 2130968775 };
            lftcamera_TempImageView = tempImageViewAttrs;
        }

        private styleable() {}
    }
}
