/*
 * Holds string settings in a static map that load fills from an XML resource of key and value
 * elements, with typed getters over it. A getter called before load, or for a key the file lacks,
 * sees an empty string, so the boolean getters give false and getPopUpAdInterval gives 0.
 */
package com.selmetix.plus.loader;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selmetix.plus.res.XmlResources;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import app.common.log.AppLog;

/**
 * The app's remote settings, read once from their defaults in res/xml/remote_config_defaults.xml.
 */
public class RemoteConfigManager {

    /**
     * Static and shared by all callers; each load adds to it, replacing entries that have the same
     * key.
     */
    private static final Map<String, String> values = new HashMap<>();

    /**
     * Reads every key and value of the defaults file; called once when the app starts.
     */
    public static void load(Context context) {
        XmlResourceParser parser = context.getResources().getXml(XmlResources.remote_config_defaults);
        try {
            String tag = null;
            String key = null;
            // Walks the parser events once, and the name of the open tag decides what text means.
            // Text inside key sets the current key, and text inside value is stored under the most
            // recent key, so a value before any key is dropped and a repeated key keeps its last
            // value.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing the tag on every end tag keeps the whitespace between elements from
                    // being read as a key or a value.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A parse error stops reading; entries read before it stay in the map.
            AppLog.error(e);
        } finally {
            parser.close();
        }
    }

    private static String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public static String getBaseUrl() {
        return get("base_url");
    }

    public static String getAdBannerType() {
        return get("ad_banner_type");
    }

    public static long getPopUpAdInterval() {
        String value = get("pop_up_ad_interval");
        // Must be a whole number when present: "30" gives 30, while non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public static boolean isShowTvTab() {
        // parseBoolean is true only for "true" in any letter case; a missing key gives false.
        return Boolean.parseBoolean(get("show_tv_tab"));
    }

    public static boolean isShowMusicTab() {
        return Boolean.parseBoolean(get("show_music_tab"));
    }

    public static boolean isShowDramaTab() {
        return Boolean.parseBoolean(get("show_drama_tab"));
    }

    public static boolean isShowReward() {
        return Boolean.parseBoolean(get("show_reward"));
    }

    public static boolean isShowRecordedPrograms() {
        return Boolean.parseBoolean(get("show_recorded_programs"));
    }

    public static boolean isUseOriginalStreamUrl() {
        return Boolean.parseBoolean(get("use_original_stream_url"));
    }

    public static String getGiftTitle() {
        return get("gift_title");
    }

    public static String getGiftMediaUri() {
        return get("gift_media_uri");
    }

    public static String getGiftCoverArt() {
        return get("gift_cover_art");
    }

    public static String getRewardText() {
        return get("reward_text");
    }

    public static String getRewardButtonText() {
        return get("reward_button_text");
    }
}
