/*
 * Builds one "media_play" Firebase Analytics event for each playback start from a MediaItem plus
 * the caller's start time, hour and network state, and logs it through the FirebaseAnalytics
 * instance fetched once in the constructor.
 */
package com.selmetix.plus.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selmetix.plus.media.broadcast.MediaItem;

// tracking user interaction
public class AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    /**
     * startTimeSec goes into the standard VALUE parameter; startHour is logged as
     * "starting_hour".
     */
    public void logMediaPlay(MediaItem mediaItem, long startTimeSec, int startHour,
                             boolean onWifi) {
        Bundle bundle = new Bundle();

        // Every live item is logged with the same ITEM_ID "live", so live plays group under one id
        // while recorded items keep their own media id.
        if (!mediaItem.isLive()) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mediaItem.getMediaId());
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "live");
        }
        bundle.putString("program_title", mediaItem.getProgramName());
        bundle.putString("station_name", mediaItem.getStationName());
        bundle.putLong(FirebaseAnalytics.Param.VALUE, startTimeSec);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, mediaItem.getStreamType().toString());

        //custom
        bundle.putString("media_category", mediaItem.getCategory().toString());
        bundle.putString("program_host", mediaItem.getFrequency());
        // The int hour is stored with putLong, so it reaches the event as a long value.
        bundle.putLong("starting_hour", startHour);
        bundle.putBoolean("wifi_start", onWifi);
        bundle.putBoolean("live", mediaItem.isLive());
        bundle.putBoolean("video", mediaItem.isVideo());
        // True whenever the item plays from a downloaded file.
        bundle.putBoolean("from_file", !TextUtils.isEmpty(mediaItem.getLocalUri()));

        // Each call logs exactly one event; nothing is batched or deduplicated here.
        firebaseAnalytics.logEvent("media_play", bundle);

    }
}
