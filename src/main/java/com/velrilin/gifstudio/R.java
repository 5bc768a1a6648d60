package com.velrilin.gifstudio;

/**
 * Indirect reference to all application resources.
 * </p>
 * Each resource defined in this application is given a unique integer
 * ID in this context.
 */
public final class R {
    public static final class layout {
        public static final int activity_stub = 0x7f040b00;
        public static final int splash_disclaimer = 0x7f040f00;
        public static final int splash_permission = 0x7f040f01;
        public static final int splash_whatnew = 0x7f040f02;
        public static final int splash_done = 0x7f040f03;
        public static final int splash_policy = 0x7f040f04;
        public static final int splash_agreement = 0x7f040f05;
        public static final int abc_action_bar_title_item = 0x7f040000;
        public static final int abc_action_bar_up_container = 0x7f040001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f040002;
        public static final int abc_action_menu_item_layout = 0x7f040003;
        public static final int abc_action_menu_layout = 0x7f040004;
        public static final int abc_action_mode_bar = 0x7f040005;
        public static final int abc_action_mode_close_item_material = 0x7f040006;
        public static final int abc_activity_chooser_view = 0x7f040007;
        public static final int abc_activity_chooser_view_list_item = 0x7f040008;
        public static final int abc_alert_dialog_material = 0x7f040009;
        public static final int abc_dialog_title_material = 0x7f04000a;
        public static final int abc_expanded_menu_layout = 0x7f04000b;
        public static final int abc_list_menu_item_checkbox = 0x7f04000c;
        public static final int abc_list_menu_item_icon = 0x7f04000d;
        public static final int abc_list_menu_item_layout = 0x7f04000e;
        public static final int abc_list_menu_item_radio = 0x7f04000f;
        public static final int abc_popup_menu_item_layout = 0x7f040010;
        public static final int abc_screen_content_include = 0x7f040011;
        public static final int abc_screen_simple = 0x7f040012;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f040013;
        public static final int abc_screen_toolbar = 0x7f040014;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f040015;
        public static final int abc_search_view = 0x7f040016;
        public static final int abc_select_dialog_material = 0x7f040017;
        public static final int abc_simple_dropdown_hint = 0x7f040018;
        public static final int acitivity_appinvite_deep_link = 0x7f040019;
        public static final int activity_about = 0x7f04001a;
        public static final int activity_action_history = 0x7f04001b;
        public static final int activity_gif_colorization = 0x7f04001c;
        public static final int activity_gif_concatenate = 0x7f04001d;
        public static final int activity_gif_crop = 0x7f04001e;
        public static final int activity_gif_detail = 0x7f04001f;
        public static final int activity_gif_maker = 0x7f040020;
        public static final int activity_gif_over_gif = 0x7f040021;
        public static final int activity_image_grid = 0x7f040022;
        public static final int activity_insert_emoji = 0x7f040023;
        public static final int activity_text_configuration = 0x7f040024;
        public static final int activity_video_to_gif = 0x7f040025;
        public static final int add_folder_item = 0x7f040026;
        public static final int album_gallery_item = 0x7f040027;
        public static final int album_grid_fragment = 0x7f040028;
        public static final int design_navigation_item = 0x7f040029;
        public static final int design_navigation_item_header = 0x7f04002a;
        public static final int design_navigation_item_separator = 0x7f04002b;
        public static final int design_navigation_item_subheader = 0x7f04002c;
        public static final int design_navigation_menu = 0x7f04002d;
        public static final int dialog_save_gif = 0x7f04002e;
        public static final int dialog_welcome_screen = 0x7f04002f;
        public static final int dialog_welcome_screen_light = 0x7f040030;
        public static final int download_demo_item = 0x7f040031;
        public static final int file = 0x7f040032;
        public static final int file_chooser_main = 0x7f040033;
        public static final int folder_gallery_item = 0x7f040034;
        public static final int folder_grid_fragment = 0x7f040035;
        public static final int font_spinner_item = 0x7f040036;
        public static final int fragment_camera = 0x7f040037;
        public static final int fragment_gif_view = 0x7f040038;
        public static final int gif_info_view = 0x7f040039;
        public static final int image_gallery_item = 0x7f04003a;
        public static final int layout_snackbar = 0x7f04003b;
        public static final int layout_snackbar_include = 0x7f04003c;
        public static final int license_dialogfragment = 0x7f04003d;
        public static final int list_item_action_history = 0x7f04003e;
        public static final int media_controller = 0x7f04003f;
        public static final int navigation_container = 0x7f040040;
        public static final int navigation_item_counter = 0x7f040041;
        public static final int navigation_list_drawer = 0x7f040042;
        public static final int navigation_list_footer = 0x7f040043;
        public static final int navigation_list_header = 0x7f040044;
        public static final int navigation_list_item = 0x7f040045;
        public static final int navigation_main_actionbar_dark = 0x7f040046;
        public static final int navigation_main_actionbar_light = 0x7f040047;
        public static final int navigation_main_dark = 0x7f040048;
        public static final int navigation_main_light = 0x7f040049;
        public static final int new_category_panel = 0x7f04004a;
        public static final int new_editor_panel = 0x7f04004b;
        public static final int notification_media_action = 0x7f04004c;
        public static final int notification_media_cancel_action = 0x7f04004d;
        public static final int notification_template_big_media = 0x7f04004e;
        public static final int notification_template_big_media_narrow = 0x7f04004f;
        public static final int notification_template_lines = 0x7f040050;
        public static final int notification_template_media = 0x7f040051;
        public static final int notification_template_part_chronometer = 0x7f040052;
        public static final int notification_template_part_time = 0x7f040053;
        public static final int notification_view = 0x7f040054;
        public static final int select_dialog_item_material = 0x7f040055;
        public static final int select_dialog_multichoice_material = 0x7f040056;
        public static final int select_dialog_singlechoice_material = 0x7f040057;
        public static final int share_mblog_view = 0x7f040058;
        public static final int share_with_googleplus = 0x7f040059;
        public static final int share_with_qq = 0x7f04005a;
        public static final int share_with_weibo = 0x7f04005b;
        public static final int share_with_weixin = 0x7f04005c;
        public static final int simple_spinner_dropdown_item = 0x7f04005d;
        public static final int simple_spinner_dropdown_item_transparent_bg = 0x7f04005e;
        public static final int simple_spinner_item = 0x7f04005f;
        public static final int simple_spinner_item_transparent_bg = 0x7f040060;
        public static final int spinner_dropdown_item_narrow = 0x7f040061;
        public static final int spinner_item_narrow = 0x7f040062;
        public static final int support_simple_spinner_dropdown_item = 0x7f040063;
        public static final int tool_extract_editor_panel = 0x7f040064;
        public static final int tool_frame_editor_panel = 0x7f040065;
        public static final int tool_gif_config_main_panel = 0x7f040066;
        public static final int tool_loop_editor_panel = 0x7f040067;
        public static final int tool_opacity_editor_panel = 0x7f040068;
        public static final int tool_order_editor_panel = 0x7f040069;
        public static final int tool_rotation_editor_panel = 0x7f04006a;
        public static final int tool_save_editor_panel = 0x7f04006b;
        public static final int tool_size_editor_panel = 0x7f04006c;
        public static final int tool_speed_editor_panel = 0x7f04006d;
        public static final int tool_text_editor_panel = 0x7f04006e;
        public static final int webalert = 0x7f04006f;
        // slideshow
        public static final int frame_layout_base = 0x7f040a00;
    }

    public static final class menu {
        public static final int album_menu = 0x7f0f0000;
        public static final int gif_crop_menu = 0x7f0f0001;
        public static final int gif_detail_menu = 0x7f0f0002;
        public static final int gif_maker = 0x7f0f0003;
        public static final int googleplus_share_menu = 0x7f0f0004;
        public static final int image_selection = 0x7f0f0005;
        public static final int image_selection_activity = 0x7f0f0006;
        public static final int activity_concat = 0x7f0f0600;
        public static final int share_menu = 0x7f0f0007;
        public static final int share_wechat_menu = 0x7f0f0008;
        public static final int social_selector_menu = 0x7f0f0009;
        public static final int text_input_menu = 0x7f0f000a;
        // slideshow
        public static final int menu_main = 0x7f0f0a00;
    }

    public static final class mipmap {
        public static final int ic_forum_white = 0x7f030000;
        public static final int ic_launcher = 0x7f030001;
    }

    public static final class raw {
        public static final int demo_background_gif = 0x7f060000;
        public static final int demo_background_img = 0x7f060001;
        public static final int demo_foreground_gif = 0x7f060002;
    }

    public static final class string {
        public static final int dialog_delete_content = 0x7f070f08;
        public static final int dialog_delete_ok = 0x7f070f09;
        public static final int dialog_delete_cancel = 0x7f070f0a;
        public static final int header_eula_view_eula_1 = 0x7f070f0b;
        public static final int header_eula_view_eula_2 = 0x7f070f0c;
        public static final int cancelled_message = 0x7f070f0d;
        public static final int invitation_sent_success = 0x7f070f0e;
        public static final int error_message = 0x7f070f0f;
        public static final int invitation_cta = 0x7f070f10;
        public static final int choices = 0x7f070b07;
        public static final int positive_button = 0x7f070b05;
        public static final int are_you_sure = 0x7f070b06;
        public static final int attributions = 0x7f070b00;
        public static final int youtube_settings_range_warning_length = 0x7f070b01;
        public static final int progress_video_to_gif_title = 0x7f070b02;
        public static final int progress_video_to_gif_message = 0x7f070b03;
        public static final int appRequirement = 0x7f070b04;
        public static final int splash_done = 0x7f070f00;
        public static final int splash_permission_message = 0x7f070f01;
        public static final int request_permissions_rationale = 0x7f070f02;
        public static final int settings_permission_requirement = 0x7f070f03;
        public static final int settings = 0x7f070f04;
        public static final int camera = 0x7f070f05;
        public static final int storage = 0x7f070f06;
        public static final int application_help_link = 0x7f070f07;
        public static final int abc_action_bar_home_description = 0x7f070000;
        public static final int abc_action_bar_home_description_format = 0x7f07010d;
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f07010e;
        public static final int abc_action_bar_up_description = 0x7f070001;
        public static final int abc_action_menu_overflow_description = 0x7f070002;
        public static final int abc_action_mode_done = 0x7f070003;
        public static final int abc_activity_chooser_view_see_all = 0x7f070004;
        public static final int abc_activitychooserview_choose_application = 0x7f070005;
        public static final int abc_search_hint = 0x7f07010f;
        public static final int abc_searchview_description_clear = 0x7f070006;
        public static final int abc_searchview_description_query = 0x7f070007;
        public static final int abc_searchview_description_search = 0x7f070008;
        public static final int abc_searchview_description_submit = 0x7f070009;
        public static final int abc_searchview_description_voice = 0x7f07000a;
        public static final int abc_shareactionprovider_share_with = 0x7f07000b;
        public static final int abc_shareactionprovider_share_with_application = 0x7f07000c;
        public static final int abc_toolbar_collapse_description = 0x7f070110;
        public static final int accessibility_reminder_privacy = 0x7f07002d;
        public static final int accessibility_shutter_button = 0x7f07002e;
        public static final int accessibility_zoom_control = 0x7f07002f;
        public static final int action_delelte = 0x7f070030;
        public static final int action_deselect = 0x7f070031;
        public static final int action_new = 0x7f070032;
        public static final int action_replay = 0x7f0700ed;
        public static final int action_save = 0x7f070033;
        public static final int action_select = 0x7f070034;
        public static final int action_share = 0x7f070035;
        public static final int action_video = 0x7f070036;
        public static final int align_at_begin = 0x7f070037;
        public static final int align_at_end = 0x7f070038;
        public static final int align_expand_equal = 0x7f070039;
        public static final int align_repeat_expand = 0x7f07003a;
        public static final int align_shrink_equal = 0x7f07003b;
        public static final int app_name = 0x7f0700ee;
        public static final int app_short_description = 0x7f07003c;
        public static final int appbar_scrolling_view_behavior = 0x7f070111;
        public static final int attention = 0x7f070112;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f070113;
        public static final int auth_google_play_services_client_google_display_name = 0x7f070114;
        public static final int autologin_bar_login_text = 0x7f07003d;
        public static final int bdp_update_action_download = 0x7f070115;
        public static final int bdp_update_action_install = 0x7f070116;
        public static final int bdp_update_as_action_cancel = 0x7f070117;
        public static final int bdp_update_as_action_install = 0x7f070118;
        public static final int bdp_update_as_download_complete = 0x7f070119;
        public static final int bdp_update_as_install_tip = 0x7f07011a;
        public static final int bdp_update_as_notify_tip = 0x7f07011b;
        public static final int bdp_update_as_notify_title = 0x7f07011c;
        public static final int bdp_update_download_complete = 0x7f07011d;
        public static final int bdp_update_download_main_tip = 0x7f07011e;
        public static final int bdp_update_ignore = 0x7f07011f;
        public static final int bdp_update_install_main_tip = 0x7f070120;
        public static final int bdp_update_minor_tip = 0x7f070121;
        public static final int bdp_update_new_download = 0x7f070122;
        public static final int bdp_update_not_now = 0x7f070123;
        public static final int bdp_update_request_net_error = 0x7f070124;
        public static final int bdp_update_title_as = 0x7f070125;
        public static final int bdp_update_title_download = 0x7f070126;
        public static final int bdp_update_title_install = 0x7f070127;
        public static final int browser_bookmarks_page_bookmarks_text = 0x7f07003e;
        public static final int button_license = 0x7f07003f;
        public static final int cancel = 0x7f070128;
        public static final int captioning_background_opacity = 0x7f070040;
        public static final int choose_file = 0x7f070041;
        public static final int close = 0x7f070042;
        public static final int color_pick_title = 0x7f070043;
        public static final int com_sina_weibo_sdk_login = 0x7f0700ea;
        public static final int com_sina_weibo_sdk_login_with_weibo_account = 0x7f0700eb;
        public static final int com_sina_weibo_sdk_logout = 0x7f0700ec;
        public static final int common_android_wear_notification_needs_update_text = 0x7f07000d;
        public static final int common_android_wear_update_text = 0x7f07000e;
        public static final int common_android_wear_update_title = 0x7f07000f;
        public static final int common_google_play_services_api_unavailable_text = 0x7f070010;
        public static final int common_google_play_services_enable_button = 0x7f070011;
        public static final int common_google_play_services_enable_text = 0x7f070012;
        public static final int common_google_play_services_enable_title = 0x7f070013;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070014;
        public static final int common_google_play_services_install_button = 0x7f070015;
        public static final int common_google_play_services_install_text_phone = 0x7f070016;
        public static final int common_google_play_services_install_text_tablet = 0x7f070017;
        public static final int common_google_play_services_install_title = 0x7f070018;
        public static final int common_google_play_services_invalid_account_text = 0x7f070019;
        public static final int common_google_play_services_invalid_account_title = 0x7f07001a;
        public static final int common_google_play_services_needs_enabling_title = 0x7f07001b;
        public static final int common_google_play_services_network_error_text = 0x7f07001c;
        public static final int common_google_play_services_network_error_title = 0x7f07001d;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f07001e;
        public static final int common_google_play_services_notification_ticker = 0x7f07001f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f070020;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f070021;
        public static final int common_google_play_services_unknown_issue = 0x7f070022;
        public static final int common_google_play_services_unsupported_text = 0x7f070023;
        public static final int common_google_play_services_unsupported_title = 0x7f070024;
        public static final int common_google_play_services_update_button = 0x7f070025;
        public static final int common_google_play_services_update_text = 0x7f070026;
        public static final int common_google_play_services_update_title = 0x7f070027;
        public static final int common_google_play_services_updating_text = 0x7f070028;
        public static final int common_google_play_services_updating_title = 0x7f070029;
        public static final int common_open_on_phone = 0x7f07002a;
        public static final int common_signin_button_text = 0x7f07002b;
        public static final int common_signin_button_text_long = 0x7f07002c;
        public static final int contextmenu_feedback = 0x7f070044;
        public static final int crop_action = 0x7f070045;
        public static final int crop_label = 0x7f070046;
        public static final int custom_header_not_created = 0x7f070129;
        public static final int data_usage_app_info_label = 0x7f070047;
        public static final int deep_link_default = 0x7f070048;
        public static final int deep_link_fmt = 0x7f070049;
        public static final int default_image_name = 0x7f0700ef;
        public static final int default_watermark = 0x7f07004a;
        public static final int default_watermark_font_size = 0x7f0700f0;
        public static final int del_pic = 0x7f07012a;
        public static final int deleteAll_record = 0x7f07004b;
        public static final int delete_all = 0x7f07012b;
        public static final int description_image_button_plus = 0x7f07004c;
        public static final int details = 0x7f07004d;
        public static final int details_codec = 0x7f0700f1;
        public static final int details_date_taken = 0x7f07004e;
        public static final int details_format = 0x7f07004f;
        public static final int details_frame_rate = 0x7f070050;
        public static final int dialog_confirm_accept = 0x7f070051;
        public static final int dialog_confirm_cancel = 0x7f070052;
        public static final int dialog_confirm_continue = 0x7f070053;
        public static final int dialog_confirm_copy_files = 0x7f070054;
        public static final int dialog_confirm_deletion = 0x7f070055;
        public static final int dialog_confirm_no = 0x7f070056;
        public static final int dialog_confirm_ok = 0x7f070057;
        public static final int dialog_confirm_reject = 0x7f070058;
        public static final int dialog_confirm_yes = 0x7f070059;
        public static final int dialog_external_required_exit = 0x7f07005a;
        public static final int dialog_reminder = 0x7f07005b;
        public static final int dialog_reminder_no_wifi = 0x7f07005c;
        public static final int duration = 0x7f07005d;
        public static final int edit = 0x7f07005e;
        public static final int edit_event_from_label = 0x7f07005f;
        public static final int editor_create_error = 0x7f070060;
        public static final int editor_enable_loop_audio_track = 0x7f070061;
        public static final int editor_import_video = 0x7f070062;
        public static final int editor_saved_error = 0x7f070063;
        public static final int effect_background = 0x7f070064;
        public static final int effect_none = 0x7f070065;
        public static final int eml_loader_error_toast = 0x7f070066;
        public static final int empty_bookmarks_folder = 0x7f070067;
        public static final int empty_directory = 0x7f070068;
        public static final int empty_string = 0x7f0700f2;
        public static final int enter_item_name_position = 0x7f07012c;
        public static final int error_cache_init = 0x7f0700f3;
        public static final int error_selecting_file = 0x7f070069;
        public static final int eula = 0x7f07010a;
        public static final int eula_abr = 0x7f07012d;
        public static final int eula_title = 0x7f07006a;
        public static final int facebook_app_id = 0x7f07012e;
        public static final int fail_reason_low_memory_during_import = 0x7f07006b;
        public static final int file_size = 0x7f07006c;
        public static final int frame_extract_error_notification = 0x7f07006d;
        public static final int frame_extract_successful = 0x7f07006e;
        public static final int header_not_created = 0x7f07012f;
        public static final int height = 0x7f0700f4;
        public static final int hello = 0x7f070130;
        public static final int install_attachment = 0x7f07006f;
        public static final int install_failed_older_sdk = 0x7f070070;
        public static final int internal_storage = 0x7f0700f5;
        public static final int invitation_custom_image = 0x7f070131;
        public static final int invitation_deep_link = 0x7f070132;
        public static final int invitation_id_default = 0x7f070071;
        public static final int invitation_id_fmt = 0x7f070072;
        public static final int invitation_message = 0x7f070073;
        public static final int invitation_subject = 0x7f070074;
        public static final int invite_dialog_title = 0x7f070075;
        public static final int invite_label = 0x7f070076;
        public static final int keywords_accounts = 0x7f070077;
        public static final int label_add_text = 0x7f070078;
        public static final int label_enable_text_bookmark = 0x7f070079;
        public static final int label_file_name = 0x7f07007a;
        public static final int label_font_color = 0x7f07007b;
        public static final int label_font_position = 0x7f0700f6;
        public static final int label_font_size = 0x7f07007c;
        public static final int label_font_style = 0x7f07007d;
        public static final int label_font_type = 0x7f07007e;
        public static final int label_fps = 0x7f07007f;
        public static final int label_frame = 0x7f070080;
        public static final int label_height = 0x7f070081;
        public static final int label_image_name = 0x7f0700f7;
        public static final int label_normal_order = 0x7f070082;
        public static final int label_opacity = 0x7f070083;
        public static final int label_orientations = 0x7f070084;
        public static final int label_reverse_order = 0x7f070085;
        public static final int label_save_frames = 0x7f070086;
        public static final int label_size_scaling = 0x7f0700f8;
        public static final int label_speed_scaling = 0x7f0700f9;
        public static final int label_use_transpare_color = 0x7f070087;
        public static final int label_watermark = 0x7f0700fa;
        public static final int label_width = 0x7f070088;
        public static final int license = 0x7f070089;
        public static final int license_conent = 0x7f07010b;
        public static final int list_hide_item = 0x7f070133;
        public static final int list_item_no_text_added = 0x7f07008a;
        public static final int list_item_view_prev_text = 0x7f07008b;
        public static final int list_null_or_empty = 0x7f070134;
        public static final int loading_image = 0x7f07008c;
        public static final int lock_image_ratio = 0x7f07008d;
        public static final int max_length_reached = 0x7f07008e;
        public static final int menu_help = 0x7f07008f;
        public static final int menu_item_sort_by_gmt_offset = 0x7f070090;
        public static final int menu_joinAggregate = 0x7f070091;
        public static final int menu_settings = 0x7f070092;
        public static final int message_compose_from_label = 0x7f0700fb;
        public static final int message_compose_to_label = 0x7f0700fc;
        public static final int navigation_cat_album = 0x7f070093;
        public static final int navigation_cat_create = 0x7f070094;
        public static final int navigation_cat_info = 0x7f070095;
        public static final int navigation_drawer_close = 0x7f070096;
        public static final int navigation_drawer_open = 0x7f070097;
        public static final int navigation_gif_in_gif = 0x7f070098;
        public static final int navigation_itm_about = 0x7f070099;
        public static final int navigation_itm_bookmark = 0x7f07009a;
        public static final int navigation_itm_camera = 0x7f07009b;
        public static final int navigation_itm_demo = 0x7f07009c;
        public static final int navigation_itm_exit = 0x7f07009d;
        public static final int navigation_itm_help = 0x7f07009e;
        public static final int navigation_itm_local = 0x7f07009f;
        public static final int navigation_itm_online = 0x7f0700a0;
        public static final int navigation_itm_open = 0x7f0700a1;
        public static final int navigation_itm_photo = 0x7f0700a2;
        public static final int navigation_itm_postedit = 0x7f0700a3;
        public static final int navigation_itm_sticker = 0x7f0700a4;
        public static final int navigation_itm_update = 0x7f07010c;
        public static final int no_external_storage = 0x7f0700a5;
        public static final int noti_content = 0x7f0700a6;
        public static final int noti_download = 0x7f0700a7;
        public static final int noti_download_demo = 0x7f0700a8;
        public static final int nowplaying_title = 0x7f0700a9;
        public static final int number_default_image_height = 0x7f0700fd;
        public static final int number_default_image_width = 0x7f0700fe;
        public static final int ok = 0x7f070135;
        public static final int onscreenSwapCallsText = 0x7f0700aa;
        public static final int path = 0x7f0700ab;
        public static final int picture_not_exist = 0x7f0700ac;
        public static final int play_selection = 0x7f0700ad;
        public static final int play_services_error = 0x7f0700ae;
        public static final int please_login = 0x7f070136;
        public static final int please_wait = 0x7f0700af;
        public static final int pref_camera_focusmode_entry_auto = 0x7f0700b0;
        public static final int preferences_alerts_title = 0x7f0700b1;
        public static final int preview = 0x7f0700b2;
        public static final int radio_gif1 = 0x7f070137;
        public static final int radio_gif2 = 0x7f070138;
        public static final int rate_explanation = 0x7f0700b3;
        public static final int rate_later = 0x7f0700b4;
        public static final int rate_never = 0x7f0700b5;
        public static final int rate_now = 0x7f0700b6;
        public static final int rate_title = 0x7f0700b7;
        public static final int remove_bookmark = 0x7f0700b8;
        public static final int remove_selector_navigation = 0x7f070139;
        public static final int revoke_access_button_name = 0x7f0700b9;
        public static final int rotate = 0x7f0700ff;
        public static final int rotate_180 = 0x7f0700ba;
        public static final int rotate_left_90 = 0x7f0700bb;
        public static final int rotate_right_90 = 0x7f0700bc;
        public static final int save_before_exit = 0x7f070100;
        public static final int send = 0x7f07013a;
        public static final int send_failed = 0x7f0700bd;
        public static final int send_sucess = 0x7f07013b;
        public static final int sent_invitations_fmt = 0x7f0700be;
        public static final int sequence_id_default = 0x7f070101;
        public static final int set_time_interval = 0x7f0700bf;
        public static final int share_app = 0x7f0700c0;
        public static final int share_app_logo_url = 0x7f07013c;
        public static final int share_call_action = 0x7f0700c1;
        public static final int share_cancel = 0x7f070102;
        public static final int share_default_text = 0x7f0700c2;
        public static final int share_dialog_title = 0x7f07013d;
        public static final int share_image_title = 0x7f070103;
        public static final int share_invitation_text = 0x7f0700c3;
        public static final int share_login = 0x7f0700c4;
        public static final int share_logout = 0x7f0700c5;
        public static final int share_requre_googleplus = 0x7f0700c6;
        public static final int share_result_cancel = 0x7f0700c7;
        public static final int share_result_deny = 0x7f0700c8;
        public static final int share_result_success = 0x7f0700c9;
        public static final int share_result_unknown = 0x7f0700ca;
        public static final int share_text_title = 0x7f070104;
        public static final int share_to = 0x7f0700cb;
        public static final int share_webpage_desc = 0x7f0700cc;
        public static final int share_webpage_url = 0x7f070105;
        public static final int share_with_googleplus = 0x7f0700cd;
        public static final int share_with_qq = 0x7f0700ce;
        public static final int share_with_twitter = 0x7f0700cf;
        public static final int share_with_wechat = 0x7f0700d0;
        public static final int share_with_weibo = 0x7f0700d1;
        public static final int sign_out_button_name = 0x7f0700d2;
        public static final int signed_in_as = 0x7f070106;
        public static final int start_navigation_listener = 0x7f07013e;
        public static final int status_bar_notification_info_overflow = 0x7f07013f;
        public static final int status_signed_out = 0x7f0700d3;
        public static final int status_signing_in = 0x7f0700d4;
        public static final int status_paused = 0x7f070600;
        public static final int status_playing = 0x7f070601;
        public static final int alert_invalid_gif = 0x7f070602;
        public static final int storage_removed = 0x7f0700d5;
        public static final int store_listing = 0x7f0700d6;
        public static final int timer_start = 0x7f0700d7;
        public static final int timer_stop = 0x7f0700d8;
        public static final int title = 0x7f0700d9;
        public static final int title_bar_loading = 0x7f0700da;
        public static final int title_null_or_empty = 0x7f070140;
        public static final int toast_auth_canceled = 0x7f0700db;
        public static final int toast_auth_error = 0x7f0700dc;
        public static final int toast_auth_failed = 0x7f0700dd;
        public static final int toast_auth_success = 0x7f0700de;
        public static final int toast_external_required = 0x7f0700df;
        public static final int toast_maximum_no_pictures_reached = 0x7f0700e0;
        public static final int toast_no_network_connection = 0x7f0700e1;
        public static final int toast_reselect_images = 0x7f0700e2;
        public static final int toast_select_at_least_two_images = 0x7f0700e3;
        public static final int toast_select_folder = 0x7f0700e4;
        public static final int toast_select_image = 0x7f070107;
        public static final int toast_set_save_frames = 0x7f0700e5;
        public static final int toast_set_transparent = 0x7f070108;
        public static final int unlock_image_ratio = 0x7f0700e6;
        public static final int value_icon_should_be_0 = 0x7f070141;
        public static final int view = 0x7f0700e7;
        public static final int welcome_content = 0x7f0700e8;
        public static final int welcome_privacy = 0x7f0700e9;
        public static final int width = 0x7f070109;
        // editor
        public static final int transition_none = 0x7f070400;
        public static final int transition_auto = 0x7f070401;
        public static final int transition_custom = 0x7f070402;
        public static final int frame_extract_toast = 0x7f070403;
        public static final int cropmode_freeform = 0x7f070170;
        public static final int cropmode_original = 0x7f070171;
        public static final int action_swap_front_back = 0x7f070172;
        // folders
        public static final int download = 0x7f070900;
        public static final int download_free = 0x7f070901;
        public static final int image_selection_cleared = 0x7f070902;
        public static final int add_image_folder = 0x7f070903;
        public static final int select_images_ready = 0x7f070904;
        // slideshow
        public static final int perm_req_box = 0x7f070a00;
        public static final int log_act_sp_toast = 0x7f070a01;
        public static final int svs_mdlg_lbl_lrg = 0x7f070a02;
        public static final int err_no_sources = 0x7f070a03;
        public static final int msg_how = 0x7f070a04;
        public static final int no_disk_space = 0x7f070a05;
        // viewer
        public static final int hint_no_image = 0x7f070500;
        public static final int bookmarks_emptied = 0x7f070501;
        public static final int alert_title = 0x7f070502;
        public static final int alert_message = 0x7f070503;
    }

/**
 * Identifiers for views, menu items and named values that layouts and menus refer to by name.
 * Every field is a static final int with a literal value, so each is a compile-time constant that
 * javac copies into every class reading it. A changed value therefore reaches those classes only
 * when they are recompiled too. The values must also match the resource table packaged with the
 * app. If they don't, a lookup such as findViewById returns null or a different view than
 * intended.
 */
public static final class id {
	public static final int agreeButton = 0x7f0e0f00;
	public static final int actionPolicy = 0x7f0e0f01;
	public static final int actionAgreement = 0x7f0e0f02;
	public static final int tick = 0x7f0e0f03;
	public static final int permissionMessage = 0x7f0e0f04;
	public static final int permissionButton = 0x7f0e0f05;
	public static final int doneButton = 0x7f0e0f06;
	public static final int doneMessage = 0x7f0e0f07;
	public static final int result = 0x7f0e0f08;
	/**
	 * Worked example: 2131624313 is 0x7F0E0179. The top byte 0x7F marks an application package,
	 * while framework resources use 0x01. The next byte, 0x0E, is shared by every constant in this
	 * class. The low 16 bits, 0x0179 = 377, are the entry index within that type.
	 */
	public static final int action0 = 2131624313;
	/**
	 * Values are assigned when resources are built and can shift when names are added or removed.
	 * A value stored outside the running build, such as in a database or in preferences kept
	 * across updates, may then point at another entry. Store the name instead, or map it at the
	 * point of use.
	 */
	public static final int action_accept = 2131624223;
	public static final int action_align_beginning = 2131624172;
	public static final int action_align_end = 2131624173;
	public static final int action_align_expand = 2131624175;
	public static final int action_align_repeat_short = 2131624176;
	public static final int action_align_shrink = 2131624174;
	public static final int action_bar = 2131624043;
	/**
	 * This is the lowest value here, 0x7F0E0000, entry 0. The highest is select_input_text at
	 * 0x7F0E01E9, entry 489. The 490 names in this class cover entries 0 to 489, one each. Two
	 * names with the same value would make a lookup by one of them find the view tagged with the
	 * other.
	 */
	public static final int action_bar_activity_content = 2131623936;
	public static final int action_bar_container = 2131624042;
	public static final int action_bar_root = 2131624038;
	public static final int action_bar_spinner = 2131623937;
	public static final int action_bar_subtitle = 2131624015;
	public static final int action_bar_title = 2131624014;
	/**
	 * Cancel-like names (action_cancel, btn_cancel, button_cancel, cancel_action) have distinct
	 * values. Using one that is not present in the inflated layout still compiles, but
	 * findViewById then returns null at run time.
	 */
	public static final int action_cancel = 2131624087;
	public static final int action_change_gif = 2131624101;
	public static final int action_change_photo = 2131624178;
	public static final int action_clear_selection = 2131624416;
	public static final int action_colorization = 2131624407;
	public static final int action_context_bar = 2131624044;
	public static final int action_crop = 2131624406;
	public static final int action_crop_gif = 2131624152;
	public static final int action_cut_timeline = 2131624151;
	public static final int action_deletion = 2131624402;
	public static final int action_divider = 2131624317;
	public static final int action_edit = 2131624405;
	public static final int action_edit_gif = 2131624148;
	public static final int action_eula = 2131624224;
	public static final int action_gif_gif = 2131624150;
	public static final int action_gif_info_button = 2131624154;
	public static final int action_gif_plus = 2131624149;
	public static final int action_gif_transparent = 2131624153;
	public static final int action_info = 2131624408;
	public static final int action_invite_msg = 2131624074;
	public static final int action_invoke_about = 2131624070;
	public static final int action_license = 2131624409;
	public static final int action_menu_divider = 2131623938;
	public static final int action_menu_presenter = 2131623939;
	public static final int action_mode_bar = 2131624040;
	public static final int action_mode_bar_stub = 2131624039;
	public static final int action_mode_close_button = 2131624016;
	public static final int action_new = 2131624400;
	public static final int action_privacy = 2131624225;
	public static final int action_reject = 2131624227;
	/**
	 * action_save, button_save and saveButton are separate IDs. A click handler that compares
	 * against one of them does not react to a view tagged with another.
	 */
	public static final int action_save = 2131624090;
	/**
	 * The share-related names come in three families: action_share_*, action_sharewith_* and
	 * share_action_*. Their values are unrelated, so a check for one family never matches a view
	 * or menu item from another.
	 */
	public static final int action_seeall_share = 2131624424;
	public static final int action_select_images = 2131624417;
	public static final int action_share = 2131624404;
	public static final int action_share_googleplus = 2131624065;
	public static final int action_share_qq = 2131624067;
	public static final int action_share_twitter = 2131624156;
	public static final int action_share_weibo = 2131624157;
	public static final int action_share_weichat = 2131624066;
	public static final int action_sharewith_googleplus = 2131624421;
	public static final int action_sharewith_wechat = 2131624422;
	public static final int action_sharewith_weibo = 2131624423;
	public static final int action_swap_back_front = 2131624179;
	public static final int action_video = 2131624401;
	public static final int actionbar_dummy = 2131624084;
	public static final int activity_chooser_view_content = 2131624017;
	public static final int add_folder_cell = 2131624211;
	public static final int adjust_height = 2131623991;
	public static final int adjust_width = 2131623992;
	public static final int album_gridView = 2131624215;
	public static final int alertTitle = 2131624027;
	public static final int always = 2131623993;
	public static final int app_logo = 2131624062;
	public static final int auto = 2131624001;
	public static final int bannerLayout = 2131624075;
	public static final int beginning = 2131623989;
	public static final int borderButton = 2131624368;
	/**
	 * Common words such as bottom, center, left, top, start and end occupy the same flat namespace
	 * as view IDs. Any layout that declares @+id/center gets this same value. Only uniqueness
	 * within one view hierarchy matters for a lookup, and findViewById returns the first matching
	 * descendant it reaches.
	 */
	public static final int bottom = 2131623974;
	public static final int bottom_panel = 2131624366;
	public static final int btnClose = 2131624327;
	public static final int btnSend = 2131624328;
	public static final int btn_cancel = 2131624221;
	public static final int btn_close = 2131624275;
	public static final int btn_empty_all_bookmarks = 2131624077;
	public static final int btn_ok = 2131624222;
	public static final int buttonPanel = 2131624033;
	public static final int button_add_text = 2131624398;
	public static final int button_camera_settings = 2131624243;
	public static final int button_cancel = 2131624235;
	public static final int button_confirm = 2131624210;
	public static final int button_delete_text = 2131624397;
	public static final int button_end = 2131624209;
	public static final int button_extract_frames = 2131624357;
	public static final int button_layout = 2131624389;
	public static final int button_lock_ratio = 2131624108;
	public static final int button_ok = 2131624060;
	public static final int button_panel = 2131624118;
	public static final int button_rotate_180 = 2131624387;
	public static final int button_rotate_left = 2131624386;
	public static final int button_rotate_right = 2131624388;
	public static final int button_save = 2131624390;
	public static final int button_set_loop = 2131624379;
	public static final int button_start = 2131624208;
	public static final int button_switch_camera = 2131624245;
	public static final int camera_preview = 2131624241;
	public static final int camera_shutter_switcher = 2131624242;
	public static final int cancel_action = 2131624314;
	public static final int category_panel_container = 2131624365;
	public static final int center = 2131623975;
	public static final int center_horizontal = 2131623976;
	public static final int center_vertical = 2131623977;
	public static final int checkbox = 2131624035;
	public static final int chk_record_text = 2131624195;
	public static final int chronometer = 2131624319;
	public static final int clear_selection = 2131624414;
	public static final int clip_horizontal = 2131623978;
	public static final int clip_vertical = 2131623979;
	public static final int collapseActionView = 2131623994;
	public static final int colorsButton = 2131624370;
	public static final int container = 2131624061;
	public static final int containerList = 2131624295;
	public static final int content = 2131624240;
	public static final int contentPanel = 2131624028;
	public static final int controlArea = 2131624311;
	public static final int controlArea1 = 2131624353;
	public static final int controlArea7 = 2131624377;
	public static final int control_layout = 2131624361;
	public static final int control_panel = 2131624191;
	public static final int controls = 2131624246;
	public static final int controls_file = 2131624232;
	public static final int counter = 2131624293;
	/**
	 * The crop aspect entries are not all adjacent. Free, square and the four ratios take
	 * 2131624132 through 2131624137, but crop_action_original is 2131624177. Map each ID to its
	 * ratio explicitly rather than computing one from another.
	 */
	public static final int crop_action_16x9 = 2131624136;
	public static final int crop_action_3x4 = 2131624135;
	public static final int crop_action_4x3 = 2131624134;
	public static final int crop_action_9x16 = 2131624137;
	/**
	 * Because these are constant expressions, they can serve as switch case labels when
	 * dispatching clicks or menu selections. No two labels in one switch may share a value, and
	 * the uniqueness of the entries keeps that true.
	 */
	public static final int crop_action_free = 2131624132;
	public static final int crop_action_original = 2131624177;
	public static final int crop_action_square = 2131624133;
	public static final int crop_height = 2131624128;
	public static final int crop_info_panel = 2131624140;
	public static final int crop_infor_table = 2131624123;
	public static final int crop_pos_x = 2131624126;
	public static final int crop_pos_y = 2131624129;
	public static final int crop_tool_container = 2131624131;
	public static final int crop_width = 2131624125;
	public static final int custom = 2131624032;
	public static final int customPanel = 2131624031;
	public static final int dark = 2131624002;
	public static final int decor_content_parent = 2131624041;
	public static final int deep_link_text = 2131624058;
	public static final int default_activity_button = 2131624020;
	public static final int details_date_taken_row = 2131624273;
	public static final int details_date_taken_value = 2131624274;
	public static final int details_duration_row = 2131624263;
	public static final int details_duration_value = 2131624264;
	public static final int details_file_path = 2131624258;
	public static final int details_file_size_value = 2131624256;
	public static final int details_format_row = 2131624271;
	public static final int details_format_value = 2131624272;
	public static final int details_frame_rate_row = 2131624265;
	public static final int details_frame_rate_value = 2131624266;
	public static final int details_gif_height = 2131624262;
	public static final int details_gif_width = 2131624260;
	public static final int details_image_title = 2131624253;
	public static final int details_loop_count = 2131624270;
	public static final int details_loop_row = 2131624269;
	public static final int details_num_images = 2131624268;
	public static final int details_num_images_row = 2131624267;
	public static final int details_thumbnail_image = 2131624254;
	public static final int dialog = 2131624004;
	public static final int disableHome = 2131623961;
	public static final int download_gif = 2131624229;
	public static final int drawerLayout = 2131624309;
	public static final int dropdown = 2131624005;
	public static final int dummy_empty_view = 2131624086;
	public static final int dummy_view = 2131624143;
	public static final int dummy_view_2 = 2131624105;
	public static final int dummy_view_3 = 2131624096;
	public static final int dummy_view_4 = 2131624097;
	public static final int dummy_view_5 = 2131624102;
	public static final int dummy_view_6 = 2131624107;
	public static final int edit_query = 2131624045;
	public static final int editorExtract = 2131623940;
	/**
	 * editorExtract through editorZoom happen to run consecutively, from 2131623940 to 2131623949,
	 * entries 4 to 13. Range checks or index arithmetic on them would break as soon as the build
	 * assigns different entries.
	 */
	public static final int editorFrame = 2131623941;
	public static final int editorLoop = 2131623942;
	public static final int editorOpacity = 2131623943;
	public static final int editorOrder = 2131623944;
	public static final int editorPlaySpeed = 2131623945;
	public static final int editorRotate = 2131623946;
	public static final int editorSave = 2131623947;
	public static final int editorText = 2131623948;
	public static final int editorZoom = 2131623949;
	public static final int emoji_controls = 2131624188;
	public static final int emoji_height = 2131624169;
	public static final int emoji_infor_table = 2131624166;
	public static final int emoji_pos_x = 2131624168;
	public static final int emoji_pos_y = 2131624170;
	public static final int emoji_preview_frame = 2131624187;
	public static final int emoji_tool_container = 2131624083;
	public static final int emoji_width = 2131624167;
	public static final int end = 2131623980;
	public static final int end_padder = 2131624324;
	public static final int enterAlways = 2131623968;
	public static final int enterAlwaysCollapsed = 2131623969;
	public static final int etEdit = 2131624336;
	public static final int exitUntilCollapsed = 2131623970;
	public static final int expand_activities_button = 2131624018;
	public static final int expanded_menu = 2131624034;
	public static final int extractButton = 2131624372;
	public static final int fabButton = 2131624348;
	public static final int ffwd = 2131624287;
	public static final int file_container = 2131624230;
	public static final int file_height_row = 2131624261;
	public static final int file_path_row = 2131624257;
	public static final int file_size_row = 2131624255;
	public static final int file_width_row = 2131624259;
	public static final int fill = 2131623981;
	public static final int fill_horizontal = 2131623982;
	public static final int fill_vertical = 2131623983;
	public static final int fixed = 2131624006;
	public static final int flPic = 2131624333;
	public static final int folder_gridView = 2131624237;
	public static final int font_color = 2131624197;
	public static final int fonts_spinner = 2131624200;
	public static final int fonts_style_spinner = 2131624198;
	public static final int footerDrawer = 2131624298;
	public static final int footerSecondDrawer = 2131624301;
	public static final int frameButton = 2131624375;
	public static final int frame_control = 2131624095;
	public static final int frame_no = 2131624244;
	public static final int fxButton = 2131624367;
	public static final int g2g_control_panel = 2131624184;
	public static final int g2g_preview_frame = 2131624165;
	public static final int geometryButton = 2131624369;
	public static final int gif_combined_tools_panel = 2131624158;
	public static final int gif_controls = 2131624185;
	public static final int gif_fps_setting = 2131624395;
	public static final int gif_preview = 2131624092;
	public static final int gif_preview_container = 2131624081;
	public static final int gif_preview_frame = 2131624121;
	public static final int gif_seekbar_height = 2131623950;
	public static final int gif_seekbar_width = 2131623951;
	public static final int gif_tools_panel = 2131624122;
	public static final int gif_view = 2131624250;
	public static final int gif_wrapper = 2131624341;
	/**
	 * Declarations above are in name order. From pager on they follow value order. References are
	 * by name, so declaration order has no effect on any value or on any lookup.
	 */
	public static final int gifcropView = 2131624138;
	public static final int gifview_holder = 2131624144;
	public static final int gl_root_cover = 2131624145;
	public static final int pager = 2131624146;
	/**
	 * This is an application-package value (high byte 0x7F), 0x7F0E0010. It can never equal a
	 * framework android.R.id constant, whose values begin with 0x01, so a comparison between the
	 * two never matches.
	 */
	public static final int home = 2131623952;
	public static final int progress_circular = 2131623953;
	public static final int progress_horizontal = 2131623954;
	public static final int split_action_bar = 2131623955;
	/**
	 * up is an application-package ID like home. It is not interchangeable with any framework
	 * constant that has a similar name.
	 */
	public static final int up = 2131623956;
	public static final int view_offset_helper = 2131623957;
	public static final int listMode = 2131623958;
	public static final int normal = 2131623959;
	public static final int tabMode = 2131623960;
	public static final int homeAsUp = 2131623962;
	public static final int none = 2131623963;
	public static final int showCustom = 2131623964;
	public static final int showHome = 2131623965;
	public static final int showTitle = 2131623966;
	public static final int useLogo = 2131623967;
	public static final int scroll = 2131623971;
	public static final int parallax = 2131623972;
	public static final int pin = 2131623973;
	public static final int left = 2131623984;
	public static final int right = 2131623985;
	public static final int start = 2131623986;
	public static final int top = 2131623987;
	public static final int mini = 2131623988;
	public static final int middle = 2131623990;
	public static final int ifRoom = 2131623995;
	public static final int never = 2131623996;
	public static final int withText = 2131623997;
	public static final int icon_only = 2131623998;
	public static final int standard = 2131623999;
	public static final int wide = 2131624000;
	public static final int light = 2131624003;
	public static final int scrollable = 2131624007;
	public static final int wrap_content = 2131624008;
	public static final int multiply = 2131624009;
	public static final int screen = 2131624010;
	public static final int src_atop = 2131624011;
	public static final int src_in = 2131624012;
	public static final int src_over = 2131624013;
	public static final int image = 2131624019;
	public static final int list_item = 2131624021;
	public static final int icon = 2131624022;
	public static final int title = 2131624023;
	public static final int parentPanel = 2131624024;
	public static final int topPanel = 2131624025;
	public static final int title_template = 2131624026;
	public static final int scrollView = 2131624029;
	public static final int textSpacerNoButtons = 2131624030;
	public static final int shortcut = 2131624036;
	public static final int radio = 2131624037;
	public static final int search_bar = 2131624046;
	public static final int search_badge = 2131624047;
	public static final int search_button = 2131624048;
	public static final int search_edit_frame = 2131624049;
	public static final int search_mag_icon = 2131624050;
	public static final int search_plate = 2131624051;
	public static final int search_src_text = 2131624052;
	public static final int search_close_btn = 2131624053;
	public static final int submit_area = 2131624054;
	public static final int search_go_btn = 2131624055;
	public static final int search_voice_btn = 2131624056;
	public static final int select_dialog_listview = 2131624057;
	public static final int invitation_id_text = 2131624059;
	public static final int text_version_code = 2131624063;
	public static final int icon_invite_friends = 2131624064;
	public static final int icon_feedback = 2131624068;
	public static final int icon_help = 2131624069;
	public static final int snackbar_layout = 2131624071;
	public static final int left_view = 2131624072;
	public static final int scroll_view = 2131624073;
	public static final int recent_gif_list = 2131624076;
	public static final int radiogroup_sort = 2131624078;
	public static final int radio_by_creation = 2131624079;
	public static final int radio_by_view = 2131624080;
	public static final int overlay_frame = 2131624082;
	public static final int progress_transparent_total = 2131624085;
	public static final int seekbar_color_range = 2131624088;
	public static final int trans_color = 2131624089;
	public static final int main_container = 2131624091;
	public static final int progress_total = 2131624093;
	public static final int touch_panel = 2131624094;
	public static final int radiogroup_gifs = 2131624098;
	public static final int radio_sel_gif1 = 2131624099;
	public static final int radio_sel_gif2 = 2131624100;
	public static final int size_contol = 2131624103;
	public static final int start_spinner = 2131624104;
	public static final int menu_save_local = 2131625472;
	public static final int cycle_play_pause = 2131625473;
	public static final int seek_start = 2131625474;
	public static final int seek_end = 2131625475;
	public static final int stop_spinner = 2131624106;
	public static final int seekbar_layout = 2131624109;
	public static final int label_layout = 2131624110;
	public static final int label_image_width = 2131624111;
	public static final int label_image_height = 2131624112;
	public static final int text_layout = 2131624113;
	public static final int text_image_width = 2131624114;
	public static final int text_image_height = 2131624115;
	public static final int seekbar_width = 2131624116;
	public static final int seekbar_height = 2131624117;
	public static final int radio_panel = 2131624119;
	public static final int spin_frames = 2131624120;
	public static final int tableRow1 = 2131624124;
	public static final int tableRow2 = 2131624127;
	public static final int progress_crop_total = 2131624130;
	public static final int right_dummy = 2131624139;
	public static final int tableRow3 = 2131624141;
	public static final int tableRow4 = 2131624142;
	public static final int scroll_tool_panel = 2131624147;
	public static final int social_container = 2131624155;
	public static final int left_dummy = 2131624159;
	public static final int tableRow5 = 2131624160;
	public static final int tableRow6 = 2131624161;
	public static final int main_frame = 2131624162;
	public static final int main_panel_container = 2131624163;
	public static final int main_view_container = 2131624164;
	public static final int progress_emoji_total = 2131624171;
	public static final int image_opacity_panel = 2131624180;
	public static final int label_fps = 2131624181;
	public static final int seekbar_transparency = 2131624182;
	public static final int scroll_combined_tool_panel = 2131624183;
	public static final int image_gridView = 2131624186;
	public static final int sticker_control_panel = 2131624189;
	public static final int text_config_container = 2131624190;
	public static final int watermark_ctrls1 = 2131624192;
	public static final int txtPreview = 2131624193;
	public static final int text_watermark = 2131624194;
	public static final int prev_texts_spinner = 2131624196;
	public static final int watermark_ctrls = 2131624199;
	public static final int video_container = 2131624201;
	public static final int videoSurfaceContainer = 2131624202;
	public static final int tool_panel = 2131624203;
	public static final int video_cover = 2131624204;
	public static final int txt_start = 2131624205;
	public static final int txt_stop = 2131624206;
	public static final int text_fps = 2131624207;
	public static final int thumbImage = 2131624212;
	public static final int itemSequence = 2131624213;
	public static final int itemCheckBox = 2131624214;
	public static final int textView2 = 2131624216;
	public static final int txt_gif_file_name = 2131624217;
	public static final int textView3 = 2131624218;
	public static final int ll_path = 2131624219;
	public static final int txt_gif_path = 2131624220;
	public static final int text_agreement = 2131624226;
	public static final int web_agreement = 2131624228;
	public static final int image_fileName = 2131624231;
	public static final int text_image_name = 2131624233;
	public static final int space_dummy = 2131624234;
	public static final int item_folder_icon = 2131624236;
	public static final int txt_font_name = 2131624238;
	public static final int horizontal_bar_bot = 2131624239;
	public static final int shutter_button = 2131624247;
	public static final int land_indicator = 2131624248;
	public static final int mainView = 2131624249;
	public static final int speed_control_panel = 2131624251;
	public static final int speed_Seekbar_left = 2131624252;
	public static final int snackbar_text = 2131624276;
	public static final int snackbar_action = 2131624277;
	public static final int license_content = 2131624278;
	/**
	 * The rct_gif_* names are consecutive, from 2131624279 to 2131624283. Each must still be
	 * referred to by its own name, since the positions can change between builds.
	 */
	public static final int rct_gif_id = 2131624279;
	public static final int rct_gif_name = 2131624280;
	public static final int rct_gif_path = 2131624281;
	public static final int rct_gif_action = 2131624282;
	public static final int rct_gif_date = 2131624283;
	public static final int prev = 2131624284;
	public static final int rew = 2131624285;
	public static final int pause = 2131624286;
	public static final int next = 2131624288;
	public static final int time_current = 2131624289;
	public static final int mediacontroller_progress = 2131624290;
	public static final int time = 2131624291;
	public static final int ns_menu_row = 2131624292;
	public static final int viewNavigation = 2131624294;
	public static final int list = 2131624296;
	public static final int layoutFooter = 2131624297;
	public static final int iconFooter = 2131624299;
	public static final int titleFooter = 2131624300;
	public static final int iconSecondFooter = 2131624302;
	public static final int titleSecondFooter = 2131624303;
	public static final int userBackground = 2131624304;
	public static final int layoutSeparator = 2131624305;
	public static final int separator = 2131624306;
	public static final int layoutDados = 2131624307;
	public static final int toolbar = 2131624308;
	public static final int relativeDrawer = 2131624310;
	public static final int primarySeekBar = 2131624312;
	public static final int media_actions = 2131624316;
	/**
	 * Declared after media_actions although its value is one lower. Declaration order carries no
	 * meaning, and the value comparison is the only relation between the two.
	 */
	public static final int status_bar_latest_event_content = 2131624315;
	public static final int line1 = 2131624318;
	public static final int text2 = 2131624320;
	public static final int line3 = 2131624321;
	public static final int text = 2131624322;
	public static final int info = 2131624323;
	public static final int toast_layout_root = 2131624325;
	public static final int rlTitle = 2131624326;
	public static final int llImage = 2131624329;
	public static final int ivImage = 2131624334;
	public static final int ivDelPic = 2131624335;
	public static final int profile_image = 2131624337;
	public static final int txt_publicity = 2131624338;
	public static final int txt_name = 2131624339;
	public static final int txt_comments = 2131624340;
	public static final int share_imageview = 2131624342;
	public static final int tool_bar = 2131624343;
	public static final int rlTotal = 2131624330;
	public static final int ll_text_limit_unit = 2131624331;
	public static final int tv_text_limit = 2131624332;
	public static final int plus_one = 2131624344;
	public static final int sign_in_button = 2131624345;
	public static final int sign_out_button = 2131624346;
	public static final int revoke_access_button = 2131624347;
	public static final int txt_date_time = 2131624349;
	public static final int number_viewer = 2131624350;
	public static final int txt_date = 2131624351;
	public static final int share_text = 2131624352;
	public static final int view1 = 2131624354;
	public static final int txt_gif_file_prefix = 2131624355;
	public static final int view2 = 2131624356;
	public static final int info_layout = 2131624358;
	public static final int label_frame = 2131624359;
	public static final int spinner_frame_list = 2131624360;
	public static final int label_durationt = 2131624362;
	public static final int text_frame_duration = 2131624363;
	public static final int seekbar_duration = 2131624364;
	public static final int textButton = 2131624371;
	public static final int loopButton = 2131624373;
	public static final int opacityButton = 2131624374;
	public static final int saveButton = 2131624376;
	public static final int txt_loop_count = 2131624378;
	public static final int opacity_option_spinner = 2131624380;
	public static final int radioSex = 2131624381;
	public static final int radio_normal = 2131624382;
	public static final int radio_reverse = 2131624383;
	public static final int image_orientations = 2131624384;
	public static final int label_image_orientations = 2131624385;
	public static final int label_save_name = 2131624393;
	/**
	 * text_save_name (2131624391) is declared after label_save_name (2131624393) is not; the lower
	 * value here comes first only by chance. A label and its field are paired by name, never by
	 * adjacent values.
	 */
	public static final int text_save_name = 2131624391;
	public static final int label_save_path = 2131624394;
	public static final int text_save_path = 2131624392;
	public static final int seekbar_fps = 2131624396;
	public static final int info_wv = 2131624399;
	public static final int save_cropped_gif_anim = 2131624403;
	public static final int save_gif_anim = 2131624410;
	public static final int share_action_like = 2131624411;
	public static final int share_action_invite = 2131624412;
	public static final int share_action_post = 2131624413;
	public static final int select_images = 2131624415;
	public static final int share_register = 2131624418;
	public static final int share_action_link = 2131624419;
	public static final int share_unregister = 2131624420;
	public static final int select_input_text = 2131624425;
	// editor
	public static final int rotateNoneButton = 0x7f0e0400;
	public static final int categoryButton2 = 0x7f0e0401;
	public static final int categoryButton3 = 0x7f0e0402;
	public static final int btn_font_color = 0x7f0e0403;
	// slideshow
	public static final int progress = 0x7f0e0a00;
	public static final int panel_action = 0x7f0e0a01;
	public static final int panel_options = 0x7f0e0a02;
	public static final int settings_delay_bar = 0x7f0e0a03;
	public static final int settings_delay_entry = 0x7f0e0a04;
	public static final int radio_loop = 0x7f0e0a05;
	public static final int layout_root = 0x7f0e0a06;
	public static final int seek_width = 0x7f0e0a07;
	public static final int seek_height = 0x7f0e0a08;
	public static final int seek_delay = 0x7f0e0a09;
}

/**
 * Resource IDs for the app's color resources, one constant per name. Each value uses the
 * 0xPPTTEEEE layout: the package byte 0x7F, then a type byte, then a 16-bit entry index. For
 * example, weiboshare_primary_dark is 2131558562, which is 0x7F0D00A2: type 0x0D and entry 0xA2
 * (162). Every constant in this class shares the 0x7F0D prefix. A value outside that range would
 * resolve to a resource of another type, or the lookup would fail.
 */
public static final class color {
    /**
     * These are static final int constants, so javac copies the numbers into every class that
     * reads them when that class is compiled. If a value here changes and those callers are not
     * recompiled, they keep the old ID. They then load, without any error, whichever color now
     * sits at that entry.
     */
    public static final int weiboshare_primary_dark = 2131558562;
    public static final int material_deep_teal_200 = 2131558486;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int weiboshare_primary = 2131558561;
    public static final int abc_background_cache_hint_selector_material_light = 2131558565;
    public static final int common_google_signin_btn_text_dark_focused = 2131558431;
    public static final int weiboshare_accent = 2131558560;
    public static final int abc_secondary_text_material_light = 2131558572;
    public static final int holo_blue_light = 2131558480;
    public static final int seekbar_holder = 2131558544;
    public static final int disabled_color = 2131559936;
    public static final int edit_border_blue = 2131559937;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int nliveo_white = 2131558528;
    public static final int com_sina_weibo_sdk_loginview_text_color = 2131558427;
    public static final int googleplusshare_primary = 2131558464;
    public static final int fab_stroke_end_outer_color = 2131558457;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_primary_text_material_light = 2131558569;
    public static final int fab_stroke_top_inner_color = 2131558458;
    public static final int bright_foreground_disabled_material_dark = 2131558417;
    public static final int switch_thumb_material_light = 2131558578;
    public static final int common_google_signin_btn_text_dark_disabled = 2131558430;
    public static final int secondary_text_default_material_light = 2131558541;
    public static final int material_blue_grey_800 = 2131558483;
    public static final int folder_text_background = 2131558462;
    public static final int common_google_signin_btn_text_light_pressed = 2131558436;
    public static final int hint_foreground_material_dark = 2131558478;
    public static final int switch_thumb_disabled_material_light = 2131558552;
    public static final int background_floating_material_light = 2131558408;
    public static final int dialog_title_blue = 2131558449;
    public static final int common_plus_signin_btn_text_dark = 2131558575;
    public static final int nliveo_blue_gray_colorPrimary = 2131558496;
    public static final int orange_dark = 2131558529;
    public static final int secondary_text_disabled_material_light = 2131558543;
    public static final int highlighted_text_material_dark = 2131558476;
    public static final int button_material_light = 2131558425;
    public static final int shadow_mid_color = 2131558548;
    public static final int nliveo_transparent = 2131558527;
    public static final int nliveo_black = 2131558489;
    /**
     * This is the lowest entry in the class: 2131558400 is 0x7F0D0000, entry 0. The order of
     * declarations in this file has nothing to do with the numbering. From here, entries run in
     * alphabetical order by name up to white.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int googleplusshare_primary_dark = 2131558465;
    public static final int error_color = 2131558454;
    public static final int primary_material_dark = 2131558532;
    public static final int grid_state_focused = 2131558473;
    public static final int googleplusshare_accent = 2131558463;
    public static final int switch_thumb_normal_material_dark = 2131558553;
    public static final int material_blue_grey_950 = 2131558485;
    public static final int abc_search_url_text = 2131558570;
    public static final int common_google_signin_btn_text_light_default = 2131558433;
    public static final int navigation_items = 2131558488;
    public static final int background_toolbar = 2131558413;
    public static final int material_deep_teal_500 = 2131558487;
    public static final int bright_foreground_disabled_material_light = 2131558418;
    public static final int common_google_signin_btn_text_dark = 2131558573;
    public static final int common_google_signin_btn_text_dark_pressed = 2131558432;
    public static final int shadow_start_color = 2131558549;
    public static final int fab_stroke_top_outer_color = 2131558459;
    public static final int abc_primary_text_disable_only_material_light = 2131558567;
    public static final int background_floating_material_dark = 2131558407;
    public static final int switch_thumb_normal_material_light = 2131558554;
    public static final int abc_primary_text_disable_only_material_dark = 2131558566;
    public static final int accent_material_dark = 2131558404;
    public static final int crop_shadow_wp_color = 2131558446;
    public static final int primary_material_light = 2131558533;
    public static final int dim_foreground_disabled_material_dark = 2131558450;
    public static final int abc_primary_text_material_dark = 2131558568;
    /**
     * This ID is not a color value. Passing 2131558563 (0x7F0D00A3) directly to a method that
     * expects an ARGB int gives alpha 0x7F, red 0x0D, green 0x00 and blue 0xA3. The result is a
     * half-transparent dark blue, not white. The actual color comes from resolving the ID through
     * Resources or ContextCompat.getColor. This is also the last entry (163) of the first
     * alphabetical run.
     */
    public static final int white = 2131558563;
    // editor
    public static final int menu_item_background = 0x7f0d0400;
    public static final int color_choice = 0x7f0d0401;
    public static final int edit_text = 0x7f0d0402;
    public static final int highlighted_text_material_light = 2131558477;
    public static final int blue_dark = 2131558415;
    public static final int background_material_dark = 2131558410;
    public static final int link_text_material_dark = 2131558481;
    public static final int nliveo_gray = 2131558504;
    public static final int shadow_end_color = 2131558547;
    public static final int nliveo_blue_gray_alpha_colorPrimaryDark = 2131558495;
    public static final int common_google_signin_btn_text_light_disabled = 2131558434;
    public static final int bright_foreground_inverse_material_dark = 2131558419;
    public static final int black = 2131558414;
    public static final int toolbar_separation_line = 2131558556;
    public static final int abc_secondary_text_material_dark = 2131558571;
    public static final int bright_foreground_material_light = 2131558422;
    public static final int dim_foreground_material_light = 2131558453;
    public static final int switch_thumb_material_dark = 2131558577;
    public static final int nliveo_blue_gray_colorPrimaryDark = 2131558497;
    public static final int common_google_signin_btn_text_dark_default = 2131558429;
    public static final int com_sina_weibo_sdk_blue = 2131558426;
    public static final int switch_thumb_disabled_material_dark = 2131558551;
    public static final int crop_shadow_color = 2131558445;
    public static final int background_material_light = 2131558411;
    public static final int background_main_toolbar = 2131558409;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131558440;
    public static final int cyan_500 = 2131558448;
    public static final int nliveo_blue_alpha_colorPrimaryDark = 2131558491;
    public static final int common_google_signin_btn_text_light_focused = 2131558435;
    public static final int nliveo_cyan_colorPrimary = 2131558502;
    public static final int folder_description = 2131558461;
    public static final int floating_button_background = 2131558460;
    public static final int fab_stroke_end_inner_color = 2131558456;
    public static final int sequence_number = 2131558545;
    public static final int grid_state_pressed = 2131558474;
    public static final int dim_foreground_material_dark = 2131558452;
    public static final int button_material_dark = 2131558424;
    public static final int common_google_signin_btn_text_light = 2131558574;
    public static final int fab = 2131558455;
    public static final int background_screen = 2131558412;
    public static final int nliveo_red_alpha_colorPrimaryDark = 2131558521;
    public static final int bright_foreground_inverse_material_light = 2131558420;
    public static final int crop_wp_markers = 2131558447;
    /**
     * The same rule applies here. 2131558557 used as an ARGB int has alpha 0x7F, so it is half
     * opaque, not fully transparent. Only the resolved resource value has the intended alpha.
     */
    public static final int transparent = 2131558557;
    public static final int link_text_material_light = 2131558482;
    public static final int nliveo_blue_colorPrimaryDark = 2131558494;
    public static final int nliveo_blue_colorPrimary = 2131558493;
    public static final int gray_level_2 = 2131558466;
    public static final int watermark_backgroud = 2131558559;
    public static final int hint_foreground_material_light = 2131558479;
    public static final int accent_material_light = 2131558405;
    public static final int watermark = 2131558558;
    public static final int secondary_text_disabled_material_dark = 2131558542;
    public static final int material_blue_grey_900 = 2131558484;
    public static final int sequence_text_background = 2131558546;
    public static final int nliveo_brown_colorPrimary = 2131558499;
    public static final int nliveo_green_colorPrimaryDark = 2131558508;
    public static final int gray_level_3 = 2131558467;
    public static final int nliveo_black_light = 2131558490;
    public static final int secondary_text_default_material_dark = 2131558540;
    public static final int snackbar_background_color = 2131558550;
    public static final int gray_level_a = 2131558470;
    public static final int primary_dark_material_light = 2131558531;
    public static final int ripple_material_dark = 2131558538;
    public static final int blue_pager_background = 2131558416;
    public static final int nliveo_cyan_colorPrimaryDark = 2131558503;
    public static final int nliveo_red_colorPrimaryDark = 2131558523;
    public static final int nliveo_indigo_colorPrimary = 2131558510;
    public static final int bright_foreground_material_dark = 2131558421;
    public static final int nliveo_brown_colorPrimaryDark = 2131558500;
    public static final int nliveo_orange_colorPrimary = 2131558516;
    public static final int primary_text_default_material_light = 2131558535;
    public static final int nliveo_green_colorPrimary = 2131558507;
    public static final int nliveo_indigo_colorPrimaryDark = 2131558511;
    public static final int primary_text_disabled_material_light = 2131558537;
    public static final int nliveo_lime_colorPrimary = 2131558513;
    public static final int primary_dark_material_dark = 2131558530;
    public static final int apptheme_color = 2131558406;
    public static final int common_plus_signin_btn_text_light = 2131558576;
    public static final int gray_level_d = 2131558471;
    public static final int common_plus_signin_btn_text_light_default = 2131558441;
    /**
     * A second alphabetical run starts here at entry 164 and ends at 178 with
     * switch_thumb_material_light. Adding a name inside either run shifts every later entry in
     * that run. So no other code, saved state or data file should store these raw numbers.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558564;
    public static final int button_dark_transparent_background = 2131558423;
    public static final int common_action_bar_splitter = 2131558428;
    public static final int common_plus_signin_btn_text_dark_default = 2131558437;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131558438;
    public static final int common_plus_signin_btn_text_dark_focused = 2131558439;
    public static final int common_plus_signin_btn_text_light_disabled = 2131558442;
    public static final int common_plus_signin_btn_text_light_focused = 2131558443;
    public static final int common_plus_signin_btn_text_light_pressed = 2131558444;
    public static final int dim_foreground_disabled_material_light = 2131558451;
    public static final int gray_level_4 = 2131558468;
    public static final int gray_level_8 = 2131558469;
    public static final int gray_level_e = 2131558472;
    public static final int half_transparent = 2131558475;
    public static final int nliveo_blue_colorAccent = 2131558492;
    public static final int nliveo_brown_alpha_colorPrimaryDark = 2131558498;
    public static final int nliveo_cyan_alpha_colorPrimaryDark = 2131558501;
    public static final int nliveo_green_alpha_colorPrimaryDark = 2131558505;
    public static final int nliveo_green_colorAccent = 2131558506;
    public static final int nliveo_indigo_alpha_colorPrimaryDark = 2131558509;
    public static final int nliveo_lime_alpha_colorPrimaryDark = 2131558512;
    public static final int nliveo_lime_colorPrimaryDark = 2131558514;
    public static final int nliveo_orange_alpha_colorPrimaryDark = 2131558515;
    public static final int nliveo_orange_colorPrimaryDark = 2131558517;
    public static final int nliveo_purple_alpha_colorPrimaryDark = 2131558518;
    public static final int nliveo_purple_colorPrimary = 2131558519;
    public static final int nliveo_purple_colorPrimaryDark = 2131558520;
    public static final int nliveo_red_colorPrimary = 2131558522;
    public static final int nliveo_teal_alpha_colorPrimaryDark = 2131558524;
    public static final int nliveo_teal_colorPrimary = 2131558525;
    public static final int nliveo_teal_colorPrimaryDark = 2131558526;
    public static final int primary_text_default_material_dark = 2131558534;
    public static final int primary_text_disabled_material_dark = 2131558536;
    public static final int ripple_material_light = 2131558539;
    public static final int text_num_gray = 2131558555;
    // folders
    public static final int holo_dark_tertiary_dark = 0x7f0d0900;
    public static final int holo_tertiary_dark = 0x7f0d0901;
}

/**
 * Resource IDs for dimension resources. They share the 0x7F package byte with the color IDs but
 * use type byte 0x09, so 2131296256 is 0x7F090000. Entries here run from 0
 * (abc_alert_dialog_button_bar_height) to 171 (wp_selector_off_length, 2131296427).
 */
public static final class dimen {
	public static final int stack_width = 0x7f090b00;
    /**
     * These fields are compile-time constants, so every class that reads them stores the number
     * itself. That class must be recompiled whenever these IDs change, or it will look up whatever
     * dimension now occupies the old entry.
     */
    public static final int disabled_alpha_material_dark = 2131296389;
    /**
     * Pick the accessor by how the length is used. getDimension returns an unrounded float in
     * pixels. getDimensionPixelOffset truncates toward zero. getDimensionPixelSize rounds and
     * never returns 0 for a nonzero value. For a value that works out to 1.5 px, the offset is 1
     * and the size is 2. For 0.3 px, the offset is 0 and the size is 1.
     */
    public static final int navigation_drawer_width = 2131296402;
    public static final int abc_button_padding_vertical_material = 2131296331;
    public static final int dialog_btn_close_top_margin = 2131296383;
    public static final int dialog_title_logo_left_margin = 2131296387;
    public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 2131296372;
    public static final int dialog_title_height = 2131296386;
    public static final int abc_config_prefDialogWidth = 2131296282;
    /**
     * The value is an ID, not a length. 2131296423 is entry 167 (0xA7). The size in pixels comes
     * from resolving the ID at run time. A value defined in dp or sp is scaled by the density of
     * the current display, so the same ID gives different pixel counts on different screens.
     */
    public static final int thumbnail_size = 2131296423;
    public static final int abc_text_size_small_material = 2131296364;
    public static final int navigation_elevation = 2131296403;
    public static final int abc_text_size_body_2_material = 2131296353;
    public static final int disabled_alpha_material_light = 2131296390;
    public static final int fab_translation_z_pressed = 2131296396;
    public static final int abc_action_bar_navigation_padding_start_material = 2131296298;
    public static final int abc_text_size_subhead_material = 2131296365;
    public static final int crop_indicator_size = 2131296294;
    public static final int wp_selector_dash_length = 2131296426;
    public static final int com_sina_weibo_sdk_loginview_padding = 2131296373;
    public static final int com_sina_weibo_sdk_loginview_padding_bottom = 2131296374;
    public static final int gridview_panel_thumbnail_size = 2131296295;
    public static final int activity_horizontal_margin = 2131296288;
    public static final int abc_text_size_title_material = 2131296366;
    public static final int list_item_padding = 2131296400;
    public static final int shadow_margin = 2131296414;
    public static final int abc_panel_menu_list_width = 2131296350;
    public static final int activity_vertical_margin_small = 2131296293;
    public static final int abc_action_button_min_width_material = 2131296326;
    /**
     * getDimension returns pixels, but TextView.setTextSize(float) reads its argument as sp.
     * Passing the resolved value straight in therefore scales it a second time on high-density
     * screens. Use setTextSize(TypedValue.COMPLEX_UNIT_PX, value) instead.
     */
    public static final int default_textSize = 2131296263;
    public static final int vertical_page_margin = 2131296425;
    public static final int dialog_bottom_margin = 2131296381;
    public static final int abc_text_size_headline_material = 2131296360;
    public static final int notification_large_icon_width = 2131296410;
    public static final int com_sina_weibo_sdk_loginview_padding_right = 2131296376;
    public static final int abc_text_size_display_4_material = 2131296359;
    public static final int abc_action_bar_stacked_max_height = 2131296321;
    public static final int abc_button_padding_horizontal_material = 2131296330;
    public static final int dialog_fixed_width_major = 2131296286;
    public static final int switcher_size = 2131296421;
    public static final int tab_max_width = 2131296422;
    public static final int crop_touch_tolerance = 2131296380;
    public static final int abc_action_button_min_width_overflow_material = 2131296327;
    public static final int color_picker_width = 2131296371;
    public static final int abc_control_padding_material = 2131296334;
    public static final int userPhoto_layout_width = 2131296281;
    public static final int tool_panel_edit_padding = 2131296307;
    public static final int userPhoto_layout_height = 2131296278;
    public static final int notification_large_icon_height = 2131296409;
    public static final int crop_min_side = 2131296379;
    public static final int tool_panel_thumbnail_size = 2131296296;
    public static final int bottom_adview_height = 2131296262;
    /**
     * Names that sort next to each other need not have neighbouring IDs. This is entry 0, while
     * abc_action_bar_default_height_material is entry 1. Likewise, dialog_fixed_height_major
     * (entry 28) comes before activity_horizontal_margin (entry 32). Never derive one ID from
     * another by adding an offset.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int folder_description = 2131296397;
    public static final int abc_text_size_title_material_toolbar = 2131296261;
    public static final int action_bar_height = 2131296368;
    public static final int appbar_elevation = 2131296370;
    public static final int abc_text_size_display_3_material = 2131296358;
    public static final int snackbar_elevation = 2131296416;
    public static final int activity_vertical_adview_margin_small = 2131296291;
    public static final int abc_search_view_text_min_width = 2131296283;
    public static final int dialog_left_margin = 2131296384;
    public static final int com_sina_weibo_sdk_loginview_padding_top = 2131296377;
    public static final int com_sina_weibo_sdk_loginview_padding_left = 2131296375;
    public static final int snackbar_text_size = 2131296419;
    public static final int abc_text_size_display_1_material = 2131296356;
    public static final int abc_action_button_min_height_material = 2131296325;
    public static final int abc_dialog_list_padding_vertical_material = 2131296335;
    public static final int tool_panel_right_margin = 2131296309;
    public static final int dialog_btn_close_right_margin = 2131296382;
    public static final int activity_horizontal_margin_small = 2131296289;
    public static final int tab_min_width = 2131296306;
    public static final int abc_text_size_body_1_material = 2131296352;
    public static final int snackbar_extra_spacing_horizontal = 2131296302;
    public static final int com_sina_weibo_sdk_loginview_text_size = 2131296378;
    public static final int dialog_right_margin = 2131296385;
    public static final int activity_progressbar_top_margin = 2131296369;
    public static final int horizontal_page_margin = 2131296398;
    public static final int notification_subtext_size = 2131296411;
    public static final int snackbar_max_width = 2131296303;
    public static final int activity_vertical_margin = 2131296292;
    public static final int abc_switch_padding = 2131296310;
    public static final int list_padding = 2131296401;
    public static final int dialog_top_margin = 2131296388;
    public static final int snackbar_padding_horizontal = 2131296417;
    public static final int tool_panel_button_size = 2131296424;
    public static final int fab_elevation = 2131296393;
    public static final int tool_panel_left_margin = 2131296308;
    public static final int snackbar_padding_vertical_2lines = 2131296305;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296324;
    public static final int abc_dropdownitem_text_padding_left = 2131296343;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296299;
    public static final int abc_list_item_padding_horizontal_material = 2131296349;
    public static final int abc_dialog_padding_top_material = 2131296339;
    public static final int navigation_padding_bottom = 2131296407;
    public static final int dialog_fixed_height_major = 2131296284;
    public static final int abc_text_size_caption_material = 2131296355;
    public static final int navigation_icon_padding = 2131296404;
    public static final int drawer_layout_width = 2131296264;
    public static final int BasicTextSize = 2131296312;
    public static final int ChattingTextSize = 2131296313;
    public static final int LargeTextSize = 2131296314;
    public static final int SmallTextSize = 2131296315;
    public static final int SmallerTextSize = 2131296316;
    public static final int SmallestTextSize = 2131296317;
    public static final int TitleTextSize = 2131296318;
    public static final int abc_action_bar_content_inset_material = 2131296297;
    public static final int abc_action_bar_default_height_material = 2131296257;
    public static final int abc_action_bar_default_padding_material = 2131296258;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296319;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296320;
    public static final int abc_action_bar_progress_bar_size = 2131296259;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296322;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296323;
    public static final int abc_button_inset_horizontal_material = 2131296328;
    public static final int abc_button_inset_vertical_material = 2131296329;
    public static final int abc_control_corner_material = 2131296332;
    public static final int abc_control_inset_material = 2131296333;
    public static final int abc_dialog_min_width_major = 2131296336;
    public static final int abc_dialog_min_width_minor = 2131296337;
    public static final int abc_dialog_padding_material = 2131296338;
    public static final int abc_disabled_alpha_material_dark = 2131296340;
    public static final int abc_disabled_alpha_material_light = 2131296341;
    public static final int abc_dropdownitem_icon_width = 2131296342;
    public static final int abc_dropdownitem_text_padding_right = 2131296344;
    public static final int abc_edit_text_inset_bottom_material = 2131296345;
    public static final int abc_edit_text_inset_horizontal_material = 2131296346;
    public static final int abc_edit_text_inset_top_material = 2131296347;
    public static final int abc_floating_window_z = 2131296348;
    public static final int abc_search_view_preferred_width = 2131296351;
    public static final int abc_text_size_button_material = 2131296354;
    public static final int abc_text_size_display_2_material = 2131296357;
    public static final int abc_text_size_large_material = 2131296361;
    public static final int abc_text_size_medium_material = 2131296362;
    public static final int abc_text_size_menu_material = 2131296363;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296260;
    public static final int about_header_textSize = 2131296367;
    public static final int activity_vertical_adview_margin = 2131296290;
    public static final int dialog_fixed_height_minor = 2131296285;
    public static final int dialog_fixed_width_minor = 2131296287;
    public static final int fab_border_width = 2131296391;
    public static final int fab_content_size = 2131296392;
    public static final int fab_size_mini = 2131296394;
    public static final int fab_size_normal = 2131296395;
    public static final int image_thumbnail_spacing = 2131296399;
    public static final int navigation_icon_size = 2131296405;
    public static final int navigation_max_width = 2131296406;
    public static final int navigation_padding_top_default = 2131296311;
    public static final int navigation_separator_vertical_padding = 2131296408;
    public static final int preview_margin = 2131296412;
    public static final int sequence_id = 2131296413;
    public static final int shutter_offset = 2131296415;
    public static final int snackbar_action_inline_max_width = 2131296300;
    public static final int snackbar_background_corner_radius = 2131296301;
    public static final int snackbar_min_width = 2131296304;
    public static final int snackbar_padding_vertical = 2131296418;
    public static final int subtitle_text_size = 2131296420;
    public static final int userBackground_layout_height = 2131296265;
    public static final int userData_layout_height = 2131296266;
    public static final int userData_layout_marginBottom = 2131296267;
    public static final int userEmail_layout_marginLeft = 2131296268;
    public static final int userEmail_textSize = 2131296269;
    public static final int userName_layout_marginLeft = 2131296270;
    public static final int userName_textSize = 2131296271;
    public static final int userPhotoTree_layout_height = 2131296272;
    public static final int userPhotoTree_layout_marginRight = 2131296273;
    public static final int userPhotoTree_layout_width = 2131296274;
    public static final int userPhotoTwo_layout_height = 2131296275;
    public static final int userPhotoTwo_layout_marginRight = 2131296276;
    public static final int userPhotoTwo_layout_width = 2131296277;
    public static final int userPhoto_layout_marginLeft = 2131296279;
    public static final int userPhoto_layout_marginTop = 2131296280;
    public static final int wp_selector_off_length = 2131296427;
}

/**
 * These are identifiers of integer resources, not the integers themselves. Read the values through
 * Resources.getInteger.
 */
public static final class integer {
	public static final int abc_config_activityDefaultDur = 2131492866;
	public static final int abc_config_activityShortDur = 2131492867;
	public static final int abc_max_action_buttons = 2131492864;
	public static final int cancel_button_image_alpha = 2131492868;
	public static final int google_play_services_version = 2131492869;
	public static final int snackbar_text_max_lines = 2131492865;
	public static final int status_bar_notification_info_maxnum = 2131492870;
}

    public static final class drawable {
        public static final int header = 0x7f020110;
        // editor
        public static final int colormap = 0x7f020400;
        public static final int ic_export_white_24dp = 0x7f020401;
        public static final int ic_lock_closed = 0x7f020402;
        public static final int ic_lock_open = 0x7f020403;
        public static final int profile_default = 0x7f020800;
        public static final int default_avatar = 0x7f020801;
        public static final int camera_crop = 0x7f020700;
        public static final int camera_crop_handle = 0x7f020701;
        public static final int ic_crop_white_24dp = 0x7f020702;
        public static final int ic_crop_original_white_24dp = 0x7f020703;
        public static final int ic_play = 0x7f020600;
        public static final int ic_pause = 0x7f020601;
        public static final int ic_nav_about = 0x7f02008c;
        public static final int ic_nav_help = 0x7f020097;
        public static final int ic_nav_bookmark = 0x7f020098;
        public static final int ic_nav_demo = 0x7f020099;
        public static final int ic_nav_photo = 0x7f02009b;
        public static final int ic_nav_camera = 0x7f0200a9;
        public static final int ic_nav_local = 0x7f0200aa;
        public static final int ic_nav_online = 0x7f0200ab;
        public static final int ic_nav_postedit = 0x7f0200c5;
        public static final int ic_nav_gif_in_gif = 0x7f0200d8;
        public static final int ic_nav_video = 0x7f0200e6;
        public static final int ic_nav_sticker = 0x7f0200e8;
        public static final int ic_nav_update = 0x7f0200f6;
        public static final int nav_user_photo = 0x7f0200f8;
        public static final int ic_nav_exit = 0x7f0200fe;
        public static final int ic_nav_open = 0x7f020105;
        // folders
        public static final int ic_folder = 0x7f020900;
        public static final int ic_file = 0x7f020901;
        public static final int ic_stat_download = 0x7f020902;
        public static final int grid_item_background = 0x7f020903;
        public static final int empty_photo = 0x7f020904;
        public static final int ic_add_folder = 0x7f020905;
    }

    public static final class array {
        // editor
        public static final int default_font_names = 0x7f0b0400;
        public static final int default_font_styles = 0x7f0b0401;
    }

    public static final class animator {
        // editor
        public static final int anim_slide_in_left = 0x7f050400;
        public static final int anim_slide_in_right = 0x7f050401;
        public static final int anim_slide_out_left = 0x7f050402;
        public static final int anim_slide_out_right = 0x7f050403;
    }

    public static final class attr {
        public static final int fabIcon = 0x7f010800;
        public static final int fabColor = 0x7f010801;
    }

    public static final class styleable {
        public static final int[] FabView = { 0x7f010800, 0x7f010801 };
    }
}
