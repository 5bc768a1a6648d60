package com.velrilin.gifstudio;

/**
 * Identifiers for views, menu items and named values that layouts and menus refer to by name.
 * Every field is a static final int with a literal value, so each is a compile-time constant that
 * javac copies into every class reading it. A changed value therefore reaches those classes only
 * when they are recompiled too. The values must also match the resource table packaged with the
 * app. If they don't, a lookup such as findViewById returns null or a different view than
 * intended.
 */
public final class R$id {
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
}
