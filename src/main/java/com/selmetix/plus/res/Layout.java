/*
 * Gathers the layout resource ids that the screens and list rows inflate, each equal to the
 * R.layout value of the same name.
 */
package com.selmetix.plus.res;

import com.selmetix.plus.R;

/**
 * Layout ids of the app's screens and rows. Each name is the generated R constant.
 */
public final class Layout {
    /**
     * Each id is what setContentView or LayoutInflater.inflate takes; the view tree comes from the
     * layout resource of that name.
     */
    public static final int about_dialog = R.layout.about_dialog;
    public static final int activity_home_navigation = R.layout.activity_home_navigation;
    public static final int activity_media_category = R.layout.activity_media_category;
    public static final int activity_now_playing = R.layout.activity_now_playing;
    public static final int activity_reward = R.layout.activity_reward;
    public static final int activity_settings = R.layout.activity_settings;
    public static final int activity_station = R.layout.activity_station;
    public static final int activity_station_programs = R.layout.activity_station_programs;
    public static final int feed_media_row = R.layout.feed_media_row;
    public static final int frag_station = R.layout.frag_station;
    public static final int fragment_bookmark = R.layout.fragment_bookmark;
    public static final int fragment_media_feed = R.layout.fragment_media_feed;
    public static final int fragment_now_playing = R.layout.fragment_now_playing;
    public static final int fragment_station_programs = R.layout.fragment_station_programs;
    public static final int hub = R.layout.hub;
    public static final int hub_element = R.layout.hub_element;
    public static final int hub_media_item = R.layout.hub_media_item;
    public static final int live_row = R.layout.live_row;
    public static final int loading_footer_item = R.layout.loading_footer_item;
    public static final int more_items = R.layout.more_items;
    public static final int station_media_row = R.layout.station_media_row;
    public static final int station_program = R.layout.station_program;
    public static final int stream_choice = R.layout.stream_choice;
    public static final int surprise = R.layout.surprise;
}
