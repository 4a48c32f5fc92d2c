/*
 * Mirrors string resource ids as int constants, one per R.string entry of the same name, so code
 * can refer to them through this class. Each constant holds the id, not the text; the text is
 * resolved with getString at run time, in the current locale.
 */
package com.selmetix.plus.res;

import com.selmetix.plus.R;

/**
 * String ids: texts, links, setting keys and ad unit ids. Each name is the generated R constant.
 */
public final class AdUnitStrings {
    public static final int app_name = R.string.app_name;
    public static final int app_share_link = R.string.app_share_link;
    public static final int app_share_link_text = R.string.app_share_link_text;
    public static final int contact_email = R.string.contact_email;
    public static final int contact_us = R.string.contact_us;
    public static final int cool = R.string.cool;
    public static final int done = R.string.done;
    public static final int download = R.string.download;
    /**
     * This is the id of the key string, not the key itself, so code reading the preference has to
     * resolve it with getString first.
     */
    public static final int download_data_setting_key = R.string.download_data_setting_key;
    public static final int download_failed = R.string.download_failed;
    public static final int drama = R.string.drama;
    public static final int enjoying = R.string.enjoying;
    /**
     * As with the other ad unit id entries, the unit id itself is stored as text in the string
     * resources and only its resource id lives here. Changing the unit means changing the
     * resource, not this class.
     */
    public static final int interstitial_programs_ad_unit_id = R.string.interstitial_programs_ad_unit_id;
    public static final int later = R.string.later;
    public static final int listen_live = R.string.listen_live;
    public static final int loading_text = R.string.loading_text;
    public static final int login_failed = R.string.login_failed;
    public static final int main_banner_ad_unit_id = R.string.main_banner_ad_unit_id;
    public static final int music = R.string.music;
    public static final int navigation_drawer_close = R.string.navigation_drawer_close;
    public static final int navigation_drawer_open = R.string.navigation_drawer_open;
    public static final int okay = R.string.okay;
    public static final int past_programs = R.string.past_programs;
    public static final int permission_denied_failed = R.string.permission_denied_failed;
    public static final int permission_request = R.string.permission_request;
    public static final int permission_request_title = R.string.permission_request_title;
    public static final int player_ad_unit_id = R.string.player_ad_unit_id;
    /**
     * Links such as this one and the share links are string resources too, so they can differ by
     * resource qualifier, such as locale.
     */
    public static final int privacy_policy_link = R.string.privacy_policy_link;
    public static final int programs_on_board_text = R.string.programs_on_board_text;
    public static final int purchase = R.string.purchase;
    public static final int purchase_failed = R.string.purchase_failed;
    public static final int purchase_incomplete = R.string.purchase_incomplete;
    public static final int purchasing = R.string.purchasing;
    public static final int radio = R.string.radio;
    public static final int rate_description = R.string.rate_description;
    /**
     * The name stands as recorded_programs_bottom_ad_unit_it and matches the R constant, so
     * renaming either one means renaming the other.
     */
    public static final int recorded_programs_bottom_ad_unit_it = R.string.recorded_programs_bottom_ad_unit_it;
    public static final int send_to = R.string.send_to;
    public static final int settings = R.string.settings;
    public static final int share_site = R.string.share_site;
    public static final int station_on_board_text = R.string.station_on_board_text;
    public static final int station_programs = R.string.station_programs;
    public static final int storage_warning = R.string.storage_warning;
    public static final int telegram_channel_link = R.string.telegram_channel_link;
    public static final int tv = R.string.tv;
    public static final int unable_to_download = R.string.unable_to_download;
    public static final int wait = R.string.wait;
}
