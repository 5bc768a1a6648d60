package com.velrilin.gifstudio;

/**
 * Resource IDs for dimension resources. They share the 0x7F package byte with the color IDs but
 * use type byte 0x09, so 2131296256 is 0x7F090000. Entries here run from 0
 * (abc_alert_dialog_button_bar_height) to 171 (wp_selector_off_length, 2131296427).
 */
public final class R$dimen
{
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
};
