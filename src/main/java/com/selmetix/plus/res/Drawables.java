/*
 * Holds named int constants and nothing else: no methods, no instance state and no code that runs
 * beyond field initialization. The values start at 2131165192 and rise by exactly one per
 * declaration to 2131165482, so the 291 names map to 291 distinct ints, and any entry's value
 * equals 2131165192 plus its zero-based position. Callers just read the fields, with no setup step
 * and no call order to respect. Each value is fixed at compile time, so reading one never fails or
 * varies at run time.
 */
package com.selmetix.plus.res;

/**
 * Declared final, so no subclass can add fields under this type. Every field is a constant
 * variable initialized by a literal, so javac copies the number itself into each class that reads
 * it. An edited value here reaches other classes only once they are recompiled too; a class that
 * is not recompiled keeps the old number without any error.
 */
public final class Drawables {
    /**
     * First and lowest value, 2131165192. The abc_ run that starts here ends at abc_vector_test
     * with 2131165277: 2131165277 minus 2131165192 is 85, and adding one gives 86 entries with no
     * gaps between them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
    public static final int abc_action_bar_item_background_material = 2131165193;
    public static final int abc_btn_borderless_material = 2131165194;
    public static final int abc_btn_check_material = 2131165195;
    public static final int abc_btn_check_material_anim = 2131165196;
    /**
     * Numbered suffixes such as _000 and _015 are only part of the identifier and have no effect
     * on the value. abc_btn_check_to_on_mtrl_000 gets 2131165197 because it follows
     * abc_btn_check_material_anim, and its _015 partner gets the next int, 2131165198.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165197;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165198;
    public static final int abc_btn_colored_material = 2131165199;
    public static final int abc_btn_default_mtrl_shape = 2131165200;
    public static final int abc_btn_radio_material = 2131165201;
    public static final int abc_btn_radio_material_anim = 2131165202;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165203;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165204;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165205;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165206;
    public static final int abc_cab_background_internal_bg = 2131165207;
    public static final int abc_cab_background_top_material = 2131165208;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165209;
    public static final int abc_control_background_material = 2131165210;
    public static final int abc_dialog_material_background = 2131165211;
    public static final int abc_edit_text_material = 2131165212;
    public static final int abc_ic_ab_back_material = 2131165213;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165214;
    public static final int abc_ic_clear_material = 2131165215;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165216;
    public static final int abc_ic_go_search_api_material = 2131165217;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165218;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165219;
    public static final int abc_ic_menu_overflow_material = 2131165220;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165221;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165222;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165223;
    public static final int abc_ic_search_api_material = 2131165224;
    public static final int abc_ic_star_black_16dp = 2131165225;
    public static final int abc_ic_star_black_36dp = 2131165226;
    public static final int abc_ic_star_black_48dp = 2131165227;
    public static final int abc_ic_star_half_black_16dp = 2131165228;
    public static final int abc_ic_star_half_black_36dp = 2131165229;
    public static final int abc_ic_star_half_black_48dp = 2131165230;
    public static final int abc_ic_voice_search_api_material = 2131165231;
    /**
     * Each of these fields is a compile-time constant, so any of them can serve as a case label in
     * a switch over an int. Two labels with equal values would not compile, and that cannot happen
     * among these fields because the strictly increasing sequence gives no two of them the same
     * number.
     */
    public static final int abc_item_background_holo_dark = 2131165232;
    public static final int abc_item_background_holo_light = 2131165233;
    public static final int abc_list_divider_material = 2131165234;
    public static final int abc_list_divider_mtrl_alpha = 2131165235;
    public static final int abc_list_focused_holo = 2131165236;
    public static final int abc_list_longpressed_holo = 2131165237;
    public static final int abc_list_pressed_holo_dark = 2131165238;
    public static final int abc_list_pressed_holo_light = 2131165239;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165240;
    public static final int abc_list_selector_background_transition_holo_light = 2131165241;
    public static final int abc_list_selector_disabled_holo_dark = 2131165242;
    public static final int abc_list_selector_disabled_holo_light = 2131165243;
    public static final int abc_list_selector_holo_dark = 2131165244;
    public static final int abc_list_selector_holo_light = 2131165245;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165246;
    public static final int abc_popup_background_mtrl_mult = 2131165247;
    public static final int abc_ratingbar_indicator_material = 2131165248;
    public static final int abc_ratingbar_material = 2131165249;
    public static final int abc_ratingbar_small_material = 2131165250;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165251;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165252;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165253;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165254;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165255;
    public static final int abc_seekbar_thumb_material = 2131165256;
    public static final int abc_seekbar_tick_mark_material = 2131165257;
    public static final int abc_seekbar_track_material = 2131165258;
    public static final int abc_spinner_mtrl_am_alpha = 2131165259;
    public static final int abc_spinner_textfield_background_material = 2131165260;
    public static final int abc_switch_thumb_material = 2131165261;
    public static final int abc_switch_track_mtrl_alpha = 2131165262;
    public static final int abc_tab_indicator_material = 2131165263;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165264;
    public static final int abc_text_cursor_material = 2131165265;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165269;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165270;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165271;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165274;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165275;
    public static final int abc_textfield_search_material = 2131165276;
    public static final int abc_vector_test = 2131165277;
    /**
     * The long prefixed run gives way here to single names and short groups, still in the same +1
     * sequence. afro_fm_logo takes 2131165278, the next value after abc_vector_test, and the three
     * avd_ entries take 2131165279 through 2131165281.
     */
    public static final int afro_fm_logo = 2131165278;
    public static final int avd_hide_password = 2131165279;
    public static final int avd_reward_gift = 2131165280;
    public static final int avd_show_password = 2131165281;
    public static final int background_gradient = 2131165282;
    /**
     * Eight btn_ entries occupy 2131165283 through 2131165290. Each checked or unchecked name, and
     * each _animation name between them, is its own field with its own value, so choosing one
     * never implies or returns another.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165283;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165284;
    public static final int btn_checkbox_unchecked_mtrl = 2131165285;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165286;
    public static final int btn_radio_off_mtrl = 2131165287;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165288;
    public static final int btn_radio_on_mtrl = 2131165289;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165290;
    /**
     * ceiling_light at 2131165291 and circle_shape at 2131165292 stand alone between the btn_
     * group and the next prefixed block, which begins at 2131165293.
     */
    public static final int ceiling_light = 2131165291;
    public static final int circle_shape = 2131165292;
    /**
     * Twenty-eight entries sharing one prefix follow, 2131165293 through 2131165320. This is the
     * third-largest prefixed run, after the first block and the ic_ block.
     */
    public static final int com_facebook_auth_dialog_background = 2131165293;
    public static final int com_facebook_auth_dialog_cancel_background = 2131165294;
    public static final int com_facebook_auth_dialog_header_background = 2131165295;
    public static final int com_facebook_button_background = 2131165296;
    public static final int com_facebook_button_icon = 2131165297;
    public static final int com_facebook_button_icon_blue = 2131165298;
    public static final int com_facebook_button_icon_white = 2131165299;
    public static final int com_facebook_button_like_background = 2131165300;
    public static final int com_facebook_button_like_icon_selected = 2131165301;
    public static final int com_facebook_button_login_background = 2131165302;
    public static final int com_facebook_button_login_logo = 2131165303;
    public static final int com_facebook_button_login_silver_background = 2131165304;
    public static final int com_facebook_button_send_background = 2131165305;
    public static final int com_facebook_button_send_icon_blue = 2131165306;
    public static final int com_facebook_button_send_icon_white = 2131165307;
    public static final int com_facebook_close = 2131165308;
    public static final int com_facebook_favicon_blue = 2131165309;
    public static final int com_facebook_profile_picture_blank_portrait = 2131165310;
    public static final int com_facebook_profile_picture_blank_square = 2131165311;
    public static final int com_facebook_send_button_icon = 2131165312;
    public static final int com_facebook_tooltip_black_background = 2131165313;
    public static final int com_facebook_tooltip_black_bottomnub = 2131165314;
    public static final int com_facebook_tooltip_black_topnub = 2131165315;
    public static final int com_facebook_tooltip_black_xout = 2131165316;
    public static final int com_facebook_tooltip_blue_background = 2131165317;
    public static final int com_facebook_tooltip_blue_bottomnub = 2131165318;
    public static final int com_facebook_tooltip_blue_topnub = 2131165319;
    public static final int com_facebook_tooltip_blue_xout = 2131165320;
    /**
     * Nineteen common_ entries run from 2131165321 to 2131165339. A base name and its _focused,
     * _normal and _normal_background variants are separate ints with adjacent values, not one
     * value with flags.
     */
    public static final int common_full_open_on_phone = 2131165321;
    public static final int common_google_signin_btn_icon_dark = 2131165322;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165323;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165324;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165325;
    public static final int common_google_signin_btn_icon_disabled = 2131165326;
    public static final int common_google_signin_btn_icon_light = 2131165327;
    public static final int common_google_signin_btn_icon_light_focused = 2131165328;
    public static final int common_google_signin_btn_icon_light_normal = 2131165329;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165330;
    public static final int common_google_signin_btn_text_dark = 2131165331;
    public static final int common_google_signin_btn_text_dark_focused = 2131165332;
    public static final int common_google_signin_btn_text_dark_normal = 2131165333;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165334;
    public static final int common_google_signin_btn_text_disabled = 2131165335;
    public static final int common_google_signin_btn_text_light = 2131165336;
    public static final int common_google_signin_btn_text_light_focused = 2131165337;
    public static final int common_google_signin_btn_text_light_normal = 2131165338;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165339;
    /**
     * dark_bg_gradient, at 2131165340, sits just before the six design_ entries at 2131165341
     * through 2131165346, and divider follows at 2131165347.
     */
    public static final int dark_bg_gradient = 2131165340;
    public static final int design_bottom_navigation_item_background = 2131165341;
    public static final int design_fab_background = 2131165342;
    public static final int design_ic_visibility = 2131165343;
    public static final int design_ic_visibility_off = 2131165344;
    public static final int design_password_eye = 2131165345;
    public static final int design_snackbar_background = 2131165346;
    public static final int divider = 2131165347;
    /**
     * Thirteen exo_ entries hold 2131165348 through 2131165360. exo_controls_pause is 2131165352
     * and exo_controls_play is 2131165353 only because of declaration order, so deriving one from
     * the other by adding or subtracting one depends on that order never changing.
     */
    public static final int exo_controls_fastforward = 2131165348;
    public static final int exo_controls_fullscreen_enter = 2131165349;
    public static final int exo_controls_fullscreen_exit = 2131165350;
    public static final int exo_controls_next = 2131165351;
    public static final int exo_controls_pause = 2131165352;
    public static final int exo_controls_play = 2131165353;
    public static final int exo_controls_previous = 2131165354;
    public static final int exo_controls_repeat_all = 2131165355;
    public static final int exo_controls_repeat_off = 2131165356;
    public static final int exo_controls_repeat_one = 2131165357;
    public static final int exo_controls_rewind = 2131165358;
    public static final int exo_controls_shuffle = 2131165359;
    public static final int exo_edit_mode_logo = 2131165360;
    /**
     * eye (2131165361), fana_fm_logo (2131165362) and the two entries after them (2131165363 and
     * 2131165364) bridge the exo_ block and the ic_ block.
     */
    public static final int eye = 2131165361;
    public static final int fana_fm_logo = 2131165362;
    public static final int googleg_disabled_color_18 = 2131165363;
    public static final int googleg_standard_color_18 = 2131165364;
    /**
     * The ic_ block is the largest after the first: 64 entries from ic_arrow_back_white at
     * 2131165365 to ic_warn at 2131165428. The count comes from 2131165428 minus 2131165365, which
     * is 63, plus one for counting both ends.
     */
    public static final int ic_arrow_back_white = 2131165365;
    public static final int ic_arrow_forward_white = 2131165366;
    public static final int ic_bad_man = 2131165367;
    public static final int ic_big_white_radio = 2131165368;
    public static final int ic_clock_black_24dp = 2131165369;
    public static final int ic_close_24dp = 2131165370;
    public static final int ic_comment_edit = 2131165371;
    public static final int ic_done_white = 2131165372;
    public static final int ic_facebook_share = 2131165373;
    public static final int ic_file_download_24dp = 2131165374;
    public static final int ic_full_screen = 2131165375;
    public static final int ic_full_screen_exit = 2131165376;
    public static final int ic_gift = 2131165377;
    public static final int ic_info_outline_black_24dp = 2131165378;
    public static final int ic_keyboard_black_24dp = 2131165379;
    /**
     * ic_launcher_background and ic_launcher_foreground take 2131165380 and 2131165381. Mipmaps
     * declares its own ic_launcher_foreground as 2131558401, so the same simple name yields a
     * different int depending on the qualifying class. With both statically imported, the bare
     * name is ambiguous and does not compile.
     */
    public static final int ic_launcher_background = 2131165380;
    public static final int ic_launcher_foreground = 2131165381;
    public static final int ic_menu_camera = 2131165382;
    public static final int ic_menu_gallery = 2131165383;
    public static final int ic_menu_manage = 2131165384;
    public static final int ic_menu_send = 2131165385;
    public static final int ic_menu_share = 2131165386;
    public static final int ic_menu_slideshow = 2131165387;
    public static final int ic_mic = 2131165388;
    public static final int ic_mic_record = 2131165389;
    public static final int ic_mtrl_checked_circle = 2131165390;
    public static final int ic_mtrl_chip_checked_black = 2131165391;
    public static final int ic_mtrl_chip_checked_circle = 2131165392;
    public static final int ic_mtrl_chip_close_circle = 2131165393;
    public static final int ic_navigate_before_white = 2131165394;
    public static final int ic_navigate_next_white = 2131165395;
    public static final int ic_ondemand_video = 2131165396;
    /**
     * Several names come in style variants, such as ic_pause_black_24dp (2131165397),
     * ic_pause_circle_filled_black_24dp (2131165398) and ic_pause_notification (2131165399). Each
     * variant is a separate constant, and nothing here links one variant to another.
     */
    public static final int ic_pause_black_24dp = 2131165397;
    public static final int ic_pause_circle_filled_black_24dp = 2131165398;
    public static final int ic_pause_notification = 2131165399;
    public static final int ic_pencil = 2131165400;
    public static final int ic_placeholder_station = 2131165401;
    public static final int ic_play_arrow_black_24dp = 2131165402;
    public static final int ic_play_circle = 2131165403;
    public static final int ic_play_circle_filled_black_24dp = 2131165404;
    public static final int ic_play_media = 2131165405;
    public static final int ic_play_notification = 2131165406;
    public static final int ic_profile = 2131165407;
    public static final int ic_purchase_download = 2131165408;
    public static final int ic_radio = 2131165409;
    public static final int ic_radio_place_holder = 2131165410;
    public static final int ic_radio_tower = 2131165411;
    public static final int ic_radio_tower_orange = 2131165412;
    public static final int ic_recorded_show = 2131165413;
    public static final int ic_rewind = 2131165414;
    public static final int ic_send = 2131165415;
    public static final int ic_settings = 2131165416;
    public static final int ic_share_24dp = 2131165417;
    /**
     * Ordering follows value, not strict alphabetical order: ic_selmetix_icon, at 2131165418,
     * comes after ic_share_24dp, at 2131165417, even though se sorts before sh. The sequence is
     * sorted by value but not by name, so a search can rely on value order but not on name order.
     */
    public static final int ic_selmetix_icon = 2131165418;
    public static final int ic_shop_24dp = 2131165419;
    public static final int ic_skip_white = 2131165420;
    public static final int ic_star = 2131165421;
    public static final int ic_star_border = 2131165422;
    public static final int ic_stop_black_24dp = 2131165423;
    public static final int ic_stop_circle = 2131165424;
    public static final int ic_stop_notification = 2131165425;
    public static final int ic_telegram = 2131165426;
    public static final int ic_v_download = 2131165427;
    public static final int ic_warn = 2131165428;
    /**
     * indicator_dot_grey and indicator_dot_white take 2131165429 and 2131165430, directly after
     * ic_warn closes the ic_ block.
     */
    public static final int indicator_dot_grey = 2131165429;
    public static final int indicator_dot_white = 2131165430;
    /**
     * Ten material_ entries use 2131165431 through 2131165440, in declaration order.
     */
    public static final int material_cursor_drawable = 2131165431;
    public static final int material_ic_calendar_black_24dp = 2131165432;
    public static final int material_ic_clear_black_24dp = 2131165433;
    public static final int material_ic_edit_black_24dp = 2131165434;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165435;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165436;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165437;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165438;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165439;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165440;
    /**
     * Nine entries sharing this prefix hold 2131165441 through 2131165449, and the nine mtrl_
     * entries that follow continue from 2131165450 to 2131165458.
     */
    public static final int messenger_bubble_large_blue = 2131165441;
    public static final int messenger_bubble_large_white = 2131165442;
    public static final int messenger_bubble_small_blue = 2131165443;
    public static final int messenger_bubble_small_white = 2131165444;
    public static final int messenger_button_blue_bg_round = 2131165445;
    public static final int messenger_button_blue_bg_selector = 2131165446;
    public static final int messenger_button_send_round_shadow = 2131165447;
    public static final int messenger_button_white_bg_round = 2131165448;
    public static final int messenger_button_white_bg_selector = 2131165449;
    public static final int mtrl_dialog_background = 2131165450;
    public static final int mtrl_dropdown_arrow = 2131165451;
    public static final int mtrl_ic_arrow_drop_down = 2131165452;
    public static final int mtrl_ic_arrow_drop_up = 2131165453;
    public static final int mtrl_ic_cancel = 2131165454;
    public static final int mtrl_ic_error = 2131165455;
    public static final int mtrl_popupmenu_background = 2131165456;
    public static final int mtrl_popupmenu_background_dark = 2131165457;
    public static final int mtrl_tabs_default_indicator = 2131165458;
    /**
     * navigation_empty_icon, at 2131165459, separates the mtrl_ group from the notification names.
     */
    public static final int navigation_empty_icon = 2131165459;
    /**
     * Twelve notification names hold 2131165460 to 2131165471. notify_panel_notification_icon_bg
     * has a different prefix but still continues the same run as its last member.
     */
    public static final int notification_action_background = 2131165460;
    public static final int notification_bg = 2131165461;
    public static final int notification_bg_low = 2131165462;
    public static final int notification_bg_low_normal = 2131165463;
    public static final int notification_bg_low_pressed = 2131165464;
    public static final int notification_bg_normal = 2131165465;
    public static final int notification_bg_normal_pressed = 2131165466;
    public static final int notification_icon_background = 2131165467;
    public static final int notification_template_icon_bg = 2131165468;
    public static final int notification_template_icon_low_bg = 2131165469;
    public static final int notification_tile_bg = 2131165470;
    public static final int notify_panel_notification_icon_bg = 2131165471;
    /**
     * The final eleven names, player_background through window_background, take 2131165472 to
     * 2131165482.
     */
    public static final int player_background = 2131165472;
    public static final int rectangle_border = 2131165473;
    public static final int round_rect_shape = 2131165474;
    public static final int selmetix_logo = 2131165475;
    public static final int side_nav_bar = 2131165476;
    public static final int test_custom_background = 2131165477;
    public static final int tooltip_frame_dark = 2131165478;
    public static final int tooltip_frame_light = 2131165479;
    public static final int tower = 2131165480;
    public static final int video_progressbar = 2131165481;
    /**
     * Last and highest value, 2131165482. Subtracting the first value, 2131165192, gives 290, so
     * there are 291 consecutive constants. Reusing another field's value would make two names
     * indistinguishable as ints and would break any switch that lists both; the next int not used
     * in this holder is 2131165483.
     */
    public static final int window_background = 2131165482;
}
