/*
 * String resource ids as int constants, written the same way as DrawableIds. Most carry an
 * initializer and are compile-time constants copied into callers. wait, send_to and two of the
 * release ad unit ids are blank finals that get their values in the static block, so callers read
 * them from this class at run time and cannot use them as switch case labels. Each value must
 * equal the id of the same string in the built resources, or getString returns another text or
 * throws Resources.NotFoundException.
 */
package com.selmetix.plus.resources;

final public class StringIds {
    /**
     * Blank final, assigned in the static block.
     */
    final static public int wait;
    /**
     * s1 to s7 are used only by these names here; their values are consecutive, from s1 up to s7.
     */
    final static public int s7 = 2131755285;
    final static public int s6 = 2131755284;
    final static public int s5 = 2131755283;
    final static public int s4 = 2131755282;
    final static public int s3 = 2131755281;
    final static public int s2 = 2131755280;
    final static public int s1 = 2131755279;

    /**
     * The offline notification and opt-in prompt strings.
     */
    final static public int offline_notification_text = 2131755243;
    final static public int offline_notification_title = 2131755244;
    final static public int offline_opt_in_message = 2131755248;
    final static public int offline_opt_in_title = 2131755249;
    final static public int offline_opt_in_confirmation = 2131755246;
    final static public int offline_opt_in_confirm = 2131755245;
    final static public int offline_opt_in_decline = 2131755247;
    final static public int send_to;
    final static public int app_name_vid_feature = 2131755042;
    final static public int title_activity_video_feature = 2131755322;

    /**
     * Each ad unit id has a _debug and a _release constant with different ids; only
     * video_comment_banner_ad_unit_id_release among the release ones has an initializer.
     */
    final public static int interstitial_video_player_ad_unit_id_debug = 2131755156;
    final public static int video_bottom_banner_ad_unit_id_debug = 2131755333;
    final public static int video_comment_banner_ad_unit_id_debug = 2131755335;

    final public static int interstitial_video_player_ad_unit_id_release;
    final public static int video_bottom_banner_ad_unit_id_release;
    final public static int video_comment_banner_ad_unit_id_release = 2131755336;

    /**
     * Strings from the Google Play services and ExoPlayer libraries, kept in step with the built
     * resources like the app's own.
     */
    public static final int common_google_play_services_enable_button = 2131755080;
    public static final int common_google_play_services_enable_text = 2131755081;
    public static final int common_google_play_services_enable_title = 2131755082;
    public static final int common_google_play_services_install_button = 2131755083;
    public static final int common_google_play_services_install_text = 2131755084;
    public static final int common_google_play_services_install_title = 2131755085;
    public static final int common_google_play_services_notification_channel_name = 2131755086;
    public static final int common_google_play_services_notification_ticker = 2131755087;
    public static final int common_google_play_services_unknown_issue = 2131755088;
    public static final int common_google_play_services_unsupported_text = 2131755089;
    public static final int common_google_play_services_update_button = 2131755090;
    public static final int common_google_play_services_update_text = 2131755091;
    public static final int common_google_play_services_update_title = 2131755092;
    public static final int common_google_play_services_updating_text = 2131755093;
    public static final int common_google_play_services_wear_update_text = 2131755094;
    public static final int common_open_on_phone = 2131755095;
    public static final int common_signin_button_text = 2131755096;
    public static final int common_signin_button_text_long = 2131755097;
    public static final int exo_controls_fastforward_description = 2131755123;
    public static final int exo_controls_next_description = 2131755124;
    public static final int exo_controls_pause_description = 2131755125;
    public static final int exo_controls_play_description = 2131755126;
    public static final int exo_controls_previous_description = 2131755127;
    public static final int exo_controls_repeat_all_description = 2131755128;
    public static final int exo_controls_repeat_off_description = 2131755129;
    public static final int exo_controls_repeat_one_description = 2131755130;
    public static final int exo_controls_rewind_description = 2131755131;
    public static final int exo_controls_shuffle_description = 2131755132;
    public static final int exo_controls_stop_description = 2131755133;
    public static final int status_bar_notification_info_overflow = 2131755303;

    static {
        interstitial_video_player_ad_unit_id_release = 2131755157;
        send_to = 2131755292;
        video_bottom_banner_ad_unit_id_release = 2131755334;
        wait = 2131755337;
    }
}
