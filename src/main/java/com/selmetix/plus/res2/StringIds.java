/*
 * Holds integer identifiers for string resources as compile-time constants in a final class, and
 * Java copies each value into the classes that use it, so changing one means recompiling them. The
 * names run alphabetically and the values rise with them. Several ad unit entries come in debug
 * and release pairs, and nothing here picks between them, so that choice rests with the code that
 * reads these fields.
 */
package com.selmetix.plus.res2;

public final class StringIds {
  /**
   * The video feature app name holds the smallest value in the class, well apart from the next
   * entry.
   */
  public static final int app_name_vid_feature = 2131755042;

  /**
   * The Play services entries from the enable button through the long sign-in button text occupy
   * eighteen consecutive values.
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

  /**
   * The player control descriptions take eleven consecutive values, one per control including
   * stop.
   */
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

  /**
   * Each debug ad unit entry sits one value below its release partner, here and in the two banner
   * pairs further down.
   */
  public static final int interstitial_video_player_ad_unit_id_debug = 2131755156;

  public static final int interstitial_video_player_ad_unit_id_release = 2131755157;

  /**
   * The offline notification and opt-in entries hold seven consecutive values.
   */
  public static final int offline_notification_text = 2131755243;

  public static final int offline_notification_title = 2131755244;

  public static final int offline_opt_in_confirm = 2131755245;

  public static final int offline_opt_in_confirmation = 2131755246;

  public static final int offline_opt_in_decline = 2131755247;

  public static final int offline_opt_in_message = 2131755248;

  public static final int offline_opt_in_title = 2131755249;

  public static final int s1 = 2131755279;

  public static final int s2 = 2131755280;

  public static final int s3 = 2131755281;

  public static final int s4 = 2131755282;

  public static final int s5 = 2131755283;

  public static final int s6 = 2131755284;

  public static final int s7 = 2131755285;

  /**
   * send_to, site_name and the overflow text each stand alone rather than in a run of consecutive
   * values.
   */
  public static final int send_to = 2131755292;

  public static final int site_name = 2131755299;

  public static final int status_bar_notification_info_overflow = 2131755303;

  public static final int title_activity_video_feature = 2131755322;

  public static final int video_bottom_banner_ad_unit_id_debug = 2131755333;

  public static final int video_bottom_banner_ad_unit_id_release = 2131755334;

  public static final int video_comment_banner_ad_unit_id_debug = 2131755335;

  public static final int video_comment_banner_ad_unit_id_release = 2131755336;

  /**
   * wait holds the largest value in the class, one above the last banner release entry.
   */
  public static final int wait = 2131755337;
}
