package com.eldavo.cn;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 0x7f060021;
        public static int page_background = 0x7f0602f8;
        public static int page_gradient_end = 0x7f0602f9;
        public static int page_gradient_start = 0x7f0602fa;
        public static int white = 0x7f06033e;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_kf_permission_dialog = 0x7f080079;
        public static int bg_kf_permission_dialog_button_primary = 0x7f08007a;
        public static int bg_kf_permission_dialog_button_secondary = 0x7f08007b;
        public static int bg_page_radial_gradient = 0x7f08007c;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCancel = 0x7f0a0066;
        public static int btnConfirm = 0x7f0a0068;
        public static int popupCard = 0x7f0a01bc;
        public static int popupMask = 0x7f0a01bd;
        public static int tvContent = 0x7f0a025f;
        public static int tvTitle = 0x7f0a0260;

        private id() {
        }
    }

    public static final class layout {
        public static int popup_kf_media_permission_explain = 0x7f0d007a;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int bg_login_artboard = 0x7f0f0000;
        public static int btn_bg = 0x7f0f0001;
        public static int dialog_ecom_product = 0x7f0f0002;
        public static int dialog_replica_product = 0x7f0f0003;
        public static int home_feature_detail = 0x7f0f0004;
        public static int home_feature_ecom_video = 0x7f0f0005;
        public static int home_feature_imitation = 0x7f0f0006;
        public static int home_feature_outfit = 0x7f0f0007;
        public static int home_feature_replica = 0x7f0f0008;
        public static int home_feature_tiled = 0x7f0f0009;
        public static int ic_bind_close = 0x7f0f000a;
        public static int ic_bind_phone = 0x7f0f000b;
        public static int ic_bind_wechat = 0x7f0f000c;
        public static int ic_launcher = 0x7f0f000d;
        public static int ic_tab_home = 0x7f0f000e;
        public static int ic_tab_works = 0x7f0f000f;
        public static int ic_tjtp = 0x7f0f0010;
        public static int icon_login_agree_checked = 0x7f0f0011;
        public static int icon_login_agree_unchecked = 0x7f0f0012;
        public static int icon_login_back = 0x7f0f0013;
        public static int icon_login_guest = 0x7f0f0014;
        public static int icon_login_vericode = 0x7f0f0015;
        public static int icon_login_wechat = 0x7f0f0016;
        public static int pic_dialog_close = 0x7f0f0017;
        public static int pic_dialog_title_bksp = 0x7f0f0018;
        public static int pic_dialog_title_dhsp = 0x7f0f0019;
        public static int pic_login_qq_hint = 0x7f0f001a;
        public static int pic_splash_top = 0x7f0f001b;
        public static int pic_vip = 0x7f0f001c;
        public static int smart_gen_banner_1 = 0x7f0f001d;
        public static int smart_gen_banner_2 = 0x7f0f001e;
        public static int smart_gen_banner_3 = 0x7f0f001f;
        public static int smart_gen_banner_4 = 0x7f0f0020;
        public static int splash_logo = 0x7f0f0021;
        public static int work_bottom_inditor = 0x7f0f0022;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int dialog_ecom_video = 0x7f110000;
        public static int dialog_replica_ref = 0x7f110001;
        public static int dialog_replica_result = 0x7f110002;
        public static int home_banner_1 = 0x7f110003;
        public static int home_banner_2 = 0x7f110004;
        public static int home_banner_3 = 0x7f110005;
        public static int no_boarding_page_1 = 0x7f110006;
        public static int no_boarding_page_2 = 0x7f110007;
        public static int no_boarding_page_3 = 0x7f110008;

        private raw() {
        }
    }

    public static final class string {
        public static int about_us_app_name = 0x7f12001b;
        public static int about_us_app_slogan = 0x7f12001c;
        public static int about_us_model_provider = 0x7f12001d;
        public static int about_us_record_1 = 0x7f12001e;
        public static int about_us_record_2 = 0x7f12001f;
        public static int about_us_version = 0x7f120020;
        public static int app_name = 0x7f120025;
        public static int bind_phone_fail = 0x7f120000;
        public static int bind_phone_success = 0x7f120001;
        public static int commerce_video_generating_prompt_wait = 0x7f12003a;
        public static int commerce_video_input_prompt = 0x7f12003b;
        public static int commerce_video_prompt_generated = 0x7f12003c;
        public static int commerce_video_prompt_mode = 0x7f12003d;
        public static int commerce_video_prompt_placeholder = 0x7f12003e;
        public static int commerce_video_prompt_retry = 0x7f12003f;
        public static int commerce_video_prompt_unavailable = 0x7f120040;
        public static int commerce_video_recognizing = 0x7f120041;
        public static int commerce_video_reference_upload = 0x7f120042;
        public static int commerce_video_system_generating = 0x7f120043;
        public static int commerce_video_task_submitted = 0x7f120044;
        public static int commerce_video_upload_image_first = 0x7f120045;
        public static int commerce_video_upload_reference = 0x7f120046;
        public static int commerce_video_upload_reference_first = 0x7f120047;
        public static int commerce_video_upload_reference_hint = 0x7f120048;
        public static int common_back = 0x7f120049;
        public static int common_cancel = 0x7f12004a;
        public static int common_close = 0x7f12004b;
        public static int common_confirm = 0x7f12004c;
        public static int common_delete_failed = 0x7f12004d;
        public static int common_delete_success = 0x7f12004e;
        public static int common_download = 0x7f12004f;
        public static int common_failed = 0x7f120050;
        public static int common_failure_reason = 0x7f120051;
        public static int common_generate_records = 0x7f120052;
        public static int common_image = 0x7f120053;
        public static int common_load_detail_failed = 0x7f120054;
        public static int common_load_failed = 0x7f120055;
        public static int common_loading = 0x7f120056;
        public static int common_manual_input = 0x7f120057;
        public static int common_no_data = 0x7f120058;
        public static int common_no_result_image = 0x7f120059;
        public static int common_partial_failed = 0x7f12005a;
        public static int common_play = 0x7f12005b;
        public static int common_processing = 0x7f12005c;
        public static int common_processing_ellipsis = 0x7f12005d;
        public static int common_records = 0x7f12005e;
        public static int common_refresh_failed = 0x7f12005f;
        public static int common_regenerate = 0x7f120060;
        public static int common_replace_image = 0x7f120061;
        public static int common_retry = 0x7f120062;
        public static int common_seconds_suffix = 0x7f120063;
        public static int common_start_create = 0x7f120064;
        public static int common_submit_failed = 0x7f120065;
        public static int common_submitting = 0x7f120066;
        public static int common_system_generate = 0x7f120067;
        public static int common_task_submitted = 0x7f120068;
        public static int common_unavailable_result_video = 0x7f120069;
        public static int common_unavailable_video = 0x7f12006a;
        public static int count_zhang = 0x7f12006b;
        public static int detail_count_item = 0x7f12006e;
        public static int detail_custom_style = 0x7f12006f;
        public static int detail_custom_style_placeholder = 0x7f120070;
        public static int detail_generate_button = 0x7f120071;
        public static int detail_history_title = 0x7f120072;
        public static int detail_input_product_name = 0x7f120073;
        public static int detail_input_style_desc = 0x7f120074;
        public static int detail_input_target_audience = 0x7f120075;
        public static int detail_language_en = 0x7f120076;
        public static int detail_language_zh = 0x7f120077;
        public static int detail_non_white_bg = 0x7f120078;
        public static int detail_original_images = 0x7f120079;
        public static int detail_original_product_image = 0x7f12007a;
        public static int detail_platform_amazon = 0x7f12007b;
        public static int detail_platform_douyin = 0x7f12007c;
        public static int detail_platform_jd = 0x7f12007d;
        public static int detail_platform_pdd = 0x7f12007e;
        public static int detail_platform_taobao = 0x7f12007f;
        public static int detail_product_name = 0x7f120080;
        public static int detail_product_name_label = 0x7f120081;
        public static int detail_product_name_placeholder = 0x7f120082;
        public static int detail_region_china = 0x7f120083;
        public static int detail_region_europe = 0x7f120084;
        public static int detail_region_sea = 0x7f120085;
        public static int detail_region_usa = 0x7f120086;
        public static int detail_remove = 0x7f120087;
        public static int detail_style_business = 0x7f120088;
        public static int detail_style_colorful = 0x7f120089;
        public static int detail_style_cute = 0x7f12008a;
        public static int detail_style_future = 0x7f12008b;
        public static int detail_style_garden = 0x7f12008c;
        public static int detail_style_guochao = 0x7f12008d;
        public static int detail_style_home = 0x7f12008e;
        public static int detail_style_jp_healing = 0x7f12008f;
        public static int detail_style_luxury = 0x7f120090;
        public static int detail_style_minimal = 0x7f120091;
        public static int detail_style_poster = 0x7f120092;
        public static int detail_style_retro = 0x7f120093;
        public static int detail_target_audience = 0x7f120094;
        public static int detail_target_audience_label = 0x7f120095;
        public static int detail_target_audience_placeholder = 0x7f120096;
        public static int detail_title = 0x7f120097;
        public static int detail_upload_image = 0x7f120098;
        public static int detail_upload_image_hint = 0x7f120099;
        public static int detail_upload_product_first = 0x7f12009a;
        public static int detail_visual_style = 0x7f12009b;
        public static int detail_visual_style_label = 0x7f12009c;
        public static int detail_white_bg = 0x7f12009d;
        public static int error_all_submit_failed = 0x7f120002;
        public static int error_context_not_ready = 0x7f120003;
        public static int error_generate_failed_retry = 0x7f1200a0;
        public static int error_group_id_empty = 0x7f1200a1;
        public static int error_image_compress_failed = 0x7f120004;
        public static int error_image_understand_failed = 0x7f1200a3;
        public static int error_insufficient_points_submit = 0x7f1200a4;
        public static int error_prompt_missing_after_success = 0x7f1200a5;
        public static int error_prompt_task_uuid_missing = 0x7f1200a6;
        public static int error_select_image_first = 0x7f1200a7;
        public static int error_select_product_images = 0x7f1200a8;
        public static int error_share_first = 0x7f120005;
        public static int error_share_no_link = 0x7f120006;
        public static int error_uuid_empty = 0x7f1200a9;
        public static int error_video_compress_failed = 0x7f120007;
        public static int error_video_url_unavailable = 0x7f120008;
        public static int history_all_download = 0x7f1200e2;
        public static int history_all_images_count = 0x7f1200e3;
        public static int history_batch_detail = 0x7f1200e4;
        public static int history_batch_detail_desc = 0x7f1200e5;
        public static int history_bg_suffix = 0x7f1200e6;
        public static int history_count_plain = 0x7f1200e7;
        public static int history_download_current_image = 0x7f1200e8;
        public static int history_generating = 0x7f1200e9;
        public static int history_generation_result_count = 0x7f1200ea;
        public static int history_imitation_video = 0x7f1200eb;
        public static int history_no_more_records = 0x7f1200ec;
        public static int history_original_clothes = 0x7f1200ed;
        public static int history_original_images = 0x7f1200ee;
        public static int history_person_image = 0x7f1200ef;
        public static int history_product_name = 0x7f1200f0;
        public static int history_quality_label = 0x7f1200f1;
        public static int history_ratio_label = 0x7f1200f2;
        public static int history_reason = 0x7f1200f3;
        public static int history_reference_video = 0x7f1200f4;
        public static int history_refresh_progress = 0x7f1200f5;
        public static int history_rendering = 0x7f1200f6;
        public static int history_target_audience = 0x7f1200f7;
        public static int history_view_all = 0x7f1200f8;
        public static int history_visual_style = 0x7f1200f9;
        public static int home_banner_dialog_generated_result = 0x7f1200fa;
        public static int home_banner_dialog_product_shot = 0x7f1200fb;
        public static int home_banner_dialog_reference_video = 0x7f1200fc;
        public static int home_banner_dialog_replica_product = 0x7f1200fd;
        public static int home_banner_dialog_replica_result = 0x7f1200fe;
        public static int home_banner_dialog_try_now = 0x7f1200ff;
        public static int home_feature_commerce_video_subtitle = 0x7f120100;
        public static int home_feature_commerce_video_title = 0x7f120101;
        public static int home_feature_detail_subtitle = 0x7f120102;
        public static int home_feature_detail_title = 0x7f120103;
        public static int home_feature_imitation_subtitle = 0x7f120104;
        public static int home_feature_imitation_title = 0x7f120105;
        public static int home_feature_new = 0x7f120106;
        public static int home_feature_outfit_subtitle = 0x7f120107;
        public static int home_feature_outfit_title = 0x7f120108;
        public static int home_feature_replica_subtitle = 0x7f120109;
        public static int home_feature_replica_title = 0x7f12010a;
        public static int home_feature_smart_gen_subtitle = 0x7f12010b;
        public static int home_feature_smart_gen_title = 0x7f12010c;
        public static int home_feature_tiled_subtitle = 0x7f12010d;
        public static int home_feature_tiled_title = 0x7f12010e;
        public static int home_feature_video_prompt_subtitle = 0x7f12010f;
        public static int home_feature_video_prompt_title = 0x7f120110;
        public static int imitation_action_video = 0x7f120114;
        public static int imitation_action_video_title = 0x7f120115;
        public static int imitation_click_upload_image = 0x7f120116;
        public static int imitation_click_upload_video = 0x7f120117;
        public static int imitation_image_size_limit = 0x7f120118;
        public static int imitation_intro = 0x7f120119;
        public static int imitation_person_image = 0x7f12011a;
        public static int imitation_replace = 0x7f12011b;
        public static int imitation_title = 0x7f12011c;
        public static int imitation_upload_action_video = 0x7f12011d;
        public static int imitation_upload_image_hint = 0x7f12011e;
        public static int imitation_upload_person_image = 0x7f12011f;
        public static int imitation_upload_video_hint = 0x7f120120;
        public static int keyword_insufficient_points = 0x7f120124;
        public static int keyword_invalid = 0x7f120125;
        public static int keyword_not_exists = 0x7f120126;
        public static int keyword_not_found = 0x7f120127;
        public static int outfit_choose_template = 0x7f1201c7;
        public static int outfit_image_title = 0x7f1201c8;
        public static int outfit_no_template = 0x7f1201c9;
        public static int outfit_prompt_optional = 0x7f1201ca;
        public static int outfit_prompt_optional_hint = 0x7f1201cb;
        public static int outfit_prompt_placeholder = 0x7f1201cc;
        public static int outfit_replace_image = 0x7f1201cd;
        public static int outfit_select_template = 0x7f1201ce;
        public static int outfit_template_label_1 = 0x7f1201cf;
        public static int outfit_template_label_2 = 0x7f1201d0;
        public static int outfit_template_label_3 = 0x7f1201d1;
        public static int outfit_template_label_4 = 0x7f1201d2;
        public static int outfit_template_loading = 0x7f1201d3;
        public static int outfit_template_prefix = 0x7f1201d4;
        public static int outfit_upload_image_first = 0x7f1201d5;
        public static int outfit_upload_image_hint = 0x7f1201d6;
        public static int outfit_upload_image_subhint = 0x7f1201d7;
        public static int payment_verifying_message = 0x7f1201dd;
        public static int payment_verifying_title = 0x7f1201de;
        public static int paywall_benefit_1 = 0x7f1201df;
        public static int paywall_benefit_2 = 0x7f1201e0;
        public static int paywall_benefit_3 = 0x7f1201e1;
        public static int paywall_benefit_4 = 0x7f1201e2;
        public static int paywall_currency_symbol = 0x7f1201e3;
        public static int paywall_link_membership_service = 0x7f1201e4;
        public static int paywall_link_payment = 0x7f1201e5;
        public static int paywall_link_privacy = 0x7f1201e6;
        public static int paywall_open_membership = 0x7f1201e7;
        public static int paywall_open_now = 0x7f1201e8;
        public static int paywall_original_price = 0x7f1201e9;
        public static int paywall_plan_advanced = 0x7f1201ea;
        public static int paywall_plan_advanced_note = 0x7f1201eb;
        public static int paywall_plan_basic = 0x7f1201ec;
        public static int paywall_plan_basic_note = 0x7f1201ed;
        public static int paywall_plan_recommend = 0x7f1201ee;
        public static int paywall_plan_recommend_badge = 0x7f1201ef;
        public static int paywall_plan_recommend_note = 0x7f1201f0;
        public static int paywall_plan_trial = 0x7f1201f1;
        public static int paywall_plan_trial_note = 0x7f1201f2;
        public static int paywall_right_advanced_desc = 0x7f1201f3;
        public static int paywall_right_advanced_title = 0x7f1201f4;
        public static int paywall_right_all_features_desc = 0x7f1201f5;
        public static int paywall_right_all_features_title = 0x7f1201f6;
        public static int paywall_right_high_frequency_desc = 0x7f1201f7;
        public static int paywall_right_high_frequency_title = 0x7f1201f8;
        public static int paywall_right_video_desc = 0x7f1201f9;
        public static int paywall_right_video_title = 0x7f1201fa;
        public static int paywall_right_vip_desc = 0x7f1201fb;
        public static int paywall_right_vip_title = 0x7f1201fc;
        public static int paywall_title = 0x7f1201fd;
        public static int paywall_unlock_benefits = 0x7f1201fe;
        public static int paywall_vip_label = 0x7f1201ff;
        public static int preview_video_title = 0x7f120200;
        public static int profile_about_us = 0x7f120201;
        public static int profile_customer_service = 0x7f120202;
        public static int profile_guest_user = 0x7f120203;
        public static int profile_open_vip = 0x7f120204;
        public static int profile_opened_vip = 0x7f120205;
        public static int profile_privacy_policy = 0x7f120206;
        public static int profile_renew_vip = 0x7f120207;
        public static int profile_user_agreement = 0x7f120208;
        public static int profile_vip_expire_time = 0x7f120209;
        public static int profile_vip_more_benefits = 0x7f12020a;
        public static int record_ai_generated_note = 0x7f120259;
        public static int replica_add_new = 0x7f12025a;
        public static int replica_add_remove = 0x7f12025b;
        public static int replica_add_replace = 0x7f12025c;
        public static int replica_click_upload_video = 0x7f12025d;
        public static int replica_custom_prompt_mode = 0x7f12025e;
        public static int replica_custom_prompt_placeholder = 0x7f12025f;
        public static int replica_face_video_not_supported = 0x7f120260;
        public static int replica_fill_instruction_first = 0x7f120261;
        public static int replica_help = 0x7f120262;
        public static int replica_image = 0x7f120263;
        public static int replica_input_custom_prompt = 0x7f120264;
        public static int replica_instruction_mode = 0x7f120265;
        public static int replica_max_instruction_limit = 0x7f120266;
        public static int replica_new = 0x7f120267;
        public static int replica_new_content_placeholder = 0x7f120268;
        public static int replica_new_image_placeholder = 0x7f120269;
        public static int replica_preview = 0x7f12026a;
        public static int replica_remove = 0x7f12026b;
        public static int replica_remove_content = 0x7f12026c;
        public static int replica_remove_content_placeholder = 0x7f12026d;
        public static int replica_replace = 0x7f12026e;
        public static int replica_replace_content = 0x7f12026f;
        public static int replica_replace_content_placeholder = 0x7f120270;
        public static int replica_replace_target_placeholder = 0x7f120271;
        public static int replica_replace_to = 0x7f120272;
        public static int replica_replace_video = 0x7f120273;
        public static int replica_title = 0x7f120274;
        public static int replica_upload_video = 0x7f120275;
        public static int replica_upload_video_first = 0x7f120276;
        public static int replica_upload_video_hint = 0x7f120277;
        public static int simple_page_in_development = 0x7f12027f;
        public static int smart_gen_action_1 = 0x7f120280;
        public static int smart_gen_action_1_prompt = 0x7f120281;
        public static int smart_gen_action_2 = 0x7f120282;
        public static int smart_gen_action_2_prompt = 0x7f120283;
        public static int smart_gen_action_3 = 0x7f120284;
        public static int smart_gen_action_3_prompt = 0x7f120285;
        public static int smart_gen_banner_1 = 0x7f120286;
        public static int smart_gen_banner_2 = 0x7f120287;
        public static int smart_gen_banner_3 = 0x7f120288;
        public static int smart_gen_input_hint = 0x7f120289;
        public static int smart_gen_prompt_fallback = 0x7f12028a;
        public static int status_completed = 0x7f12028f;
        public static int status_failed = 0x7f120290;
        public static int status_processing = 0x7f120291;
        public static int tiled_background_color = 0x7f120295;
        public static int tiled_bg_light_gray = 0x7f120296;
        public static int tiled_bg_medium_gray = 0x7f120297;
        public static int tiled_bg_pure_white = 0x7f120298;
        public static int tiled_bg_silver_gray = 0x7f120299;
        public static int tiled_generate_button = 0x7f12029a;
        public static int tiled_history_title = 0x7f12029b;
        public static int tiled_intro = 0x7f12029c;
        public static int tiled_product_image = 0x7f12029d;
        public static int tiled_remove = 0x7f12029e;
        public static int tiled_title = 0x7f12029f;
        public static int tiled_upload_hint = 0x7f1202a0;
        public static int tiled_upload_image = 0x7f1202a1;
        public static int tiled_upload_product_first = 0x7f1202a2;
        public static int update_default_desc = 0x7f1202a5;
        public static int update_download_complete = 0x7f1202a6;
        public static int update_download_failed = 0x7f1202a7;
        public static int update_downloading = 0x7f1202a8;
        public static int update_downloading_bytes = 0x7f1202a9;
        public static int update_downloading_message = 0x7f1202aa;
        public static int update_downloading_progress = 0x7f1202ab;
        public static int update_empty_url = 0x7f1202ac;
        public static int update_install_unavailable = 0x7f1202ad;
        public static int update_now = 0x7f1202ae;
        public static int update_open_failed = 0x7f1202af;
        public static int update_title = 0x7f1202b0;
        public static int update_waiting_install_permission = 0x7f1202b1;
        public static int video_preview_title = 0x7f1202b2;
        public static int video_prompt_add_video = 0x7f1202b3;
        public static int video_prompt_add_video_hint = 0x7f1202b4;
        public static int video_prompt_change_video = 0x7f1202b5;
        public static int video_prompt_collapse = 0x7f1202b6;
        public static int video_prompt_delete_title = 0x7f1202b7;
        public static int video_prompt_douyin_only = 0x7f1202b8;
        public static int video_prompt_expand = 0x7f1202b9;
        public static int video_prompt_extract = 0x7f1202ba;
        public static int video_prompt_extract_failed = 0x7f1202bb;
        public static int video_prompt_extract_success = 0x7f1202bc;
        public static int video_prompt_hint = 0x7f1202bd;
        public static int video_prompt_link_placeholder = 0x7f1202be;
        public static int video_prompt_need_input = 0x7f1202bf;
        public static int video_prompt_parse_failed = 0x7f1202c0;
        public static int video_prompt_parsing = 0x7f1202c1;
        public static int video_prompt_start = 0x7f1202c2;
        public static int video_prompt_submitted = 0x7f1202c3;
        public static int video_prompt_target_label = 0x7f1202c4;
        public static int video_prompt_title = 0x7f1202c5;
        public static int work_prompt_default = 0x7f120009;
        public static int works_tab_detail = 0x7f1202c6;
        public static int works_tab_imitation = 0x7f1202c7;
        public static int works_tab_outfit = 0x7f1202c8;
        public static int works_tab_replica = 0x7f1202c9;
        public static int works_tab_tiled = 0x7f1202ca;
        public static int works_tab_video = 0x7f1202cb;
        public static int works_title = 0x7f1202cc;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MiaoChuangNative = 0x7f1302a7;
        public static int Theme_MiaoChuangNative_TransparentHost = 0x7f1302a8;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int file_paths = 0x7f150002;
        public static int network_security_config = 0x7f150003;

        private xml() {
        }
    }
}
