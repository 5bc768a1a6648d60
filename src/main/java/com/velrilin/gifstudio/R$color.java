package com.velrilin.gifstudio;

/**
 * Resource IDs for the app's color resources, one constant per name. Each value uses the
 * 0xPPTTEEEE layout: the package byte 0x7F, then a type byte, then a 16-bit entry index. For
 * example, weiboshare_primary_dark is 2131558562, which is 0x7F0D00A2: type 0x0D and entry 0xA2
 * (162). Every constant in this class shares the 0x7F0D prefix. A value outside that range would
 * resolve to a resource of another type, or the lookup would fail.
 */
public final class R$color
{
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
};
