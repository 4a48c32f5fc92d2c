/*
 * Drawable resource ids as int constants, so code such as MediaPlaybackService can name its
 * notification icons through this class. Six fields are blank finals assigned in the static block;
 * the rest carry an initializer. Only the initialized ones are compile-time constants, which javac
 * copies into every class that reads them. The blank finals are read from this class at run time
 * and cannot be used as switch case labels. Every value must equal the id of the same drawable in
 * the app's built resources, or the lookup gets another drawable or throws
 * Resources.NotFoundException.
 */
package com.selmetix.plus.resources;

final public class DrawableIds {
    /**
     * Blank finals: each must be assigned exactly once in the static block below, or the class
     * does not compile.
     */
    final public static int ic_star;
    final public static int ic_star_border;
    final public static int ic_radio;
    final public static int ic_pause_notification;
    final public static int ic_play_notification;
    final public static int ic_stop_notification;

    /**
     * Initialized constants are copied into callers when they are compiled, so changing one needs
     * those callers recompiled.
     */
    final static public int circle_shape = 2131165292;
    final static public int video_progressbar = 2131165481;
    final public static int ic_big_white_radio = 2131165368;
    public static final int ic_v_download = 2131165427;
    public static final int ic_share_24dp = 2131165417;
    public static final int exo_controls_pause = 2131165352;
    public static final int exo_controls_next = 2131165351;
    public static final int exo_controls_play= 2131165353;
    public static final int exo_controls_previous = 2131165354;
    public static final int exo_controls_repeat_all = 2131165355;
    public static final int exo_controls_repeat_off = 2131165356;
    public static final int exo_controls_repeat_one = 2131165357;
    public static final int exo_controls_fastforward = 2131165348;
    public static final int exo_controls_fullscreen_enter = 2131165349;
    public static final int exo_controls_fullscreen_exit = 2131165350;
    public static final int exo_controls_rewind = 2131165358;
    public static final int exo_controls_shuffle = 2131165359;
    public static final int exo_edit_mode_logo = 2131165360;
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
     * This group and the one above name drawables from the Google Play services and ExoPlayer
     * libraries; their ids must follow the built resources just like the app's own.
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
    public static final int googleg_disabled_color_18 = 2131165363;
    public static final int googleg_standard_color_18 = 2131165364;



    /**
     * The launcher background and foreground ids.
     */
    public static final int ic_launcher_background= 2131165380;

    public static final int ic_launcher_foreground= 2131165381;

    static {
        ic_pause_notification = 2131165399;
        ic_play_notification = 2131165406;
        ic_radio = 2131165409;
        ic_star = 2131165421;
        ic_star_border = 2131165422;
        ic_stop_notification = 2131165425;
    }
}
