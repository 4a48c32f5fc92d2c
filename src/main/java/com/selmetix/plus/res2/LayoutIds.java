/*
 * Holds integer identifiers for layout resources as compile-time constants in a final class, so
 * their values are copied into the classes that use them and a change needs those classes
 * recompiled. Names are listed alphabetically and values rise in the same order.
 */
package com.selmetix.plus.res2;

public final class LayoutIds {
  /**
   * The video layout and its full variant are two apart, while the two video control layouts at
   * the end of the class are adjacent.
   */
  public static final int activity_video = 2131427368;

  public static final int activity_video_full = 2131427370;

  public static final int browser_actions_context_menu_page = 2131427373;

  public static final int browser_actions_context_menu_row = 2131427374;

  public static final int custom_dialog = 2131427384;

  public static final int exo_playback_control_view = 2131427402;

  public static final int exo_player_control_view = 2131427403;

  public static final int exo_player_view = 2131427404;

  public static final int exo_simple_player_view = 2131427405;

  /**
   * The notification action, media and template entries from here through the part time template
   * take fifteen consecutive values.
   */
  public static final int notification_action = 2131427481;

  public static final int notification_action_tombstone = 2131427482;

  public static final int notification_media_action = 2131427483;

  public static final int notification_media_cancel_action = 2131427484;

  public static final int notification_template_big_media = 2131427485;

  public static final int notification_template_big_media_custom = 2131427486;

  public static final int notification_template_big_media_narrow = 2131427487;

  public static final int notification_template_big_media_narrow_custom = 2131427488;

  public static final int notification_template_custom_big = 2131427489;

  public static final int notification_template_icon_group = 2131427490;

  public static final int notification_template_lines_media = 2131427491;

  public static final int notification_template_media = 2131427492;

  public static final int notification_template_media_custom = 2131427493;

  public static final int notification_template_part_chronometer = 2131427494;

  public static final int notification_template_part_time = 2131427495;

  public static final int video_control_layout = 2131427525;

  public static final int video_control_layout_full = 2131427526;
}
