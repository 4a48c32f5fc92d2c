/*
 * Opens VideoPlayerActivity for either a stored media item or a live station, first stopping any
 * playback MediaManager reports as active. Both paths put the same three extras, the media
 * metadata, the save flag and a media item status, so the activity receives one Intent shape
 * either way.
 */
package com.selmetix.plus.util;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.selmetix.plus.api.Station;
import com.selmetix.plus.database.MediaDao;
import com.selmetix.plus.media.MediaManager;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.video.ui.VideoPlayerActivity;

import java.io.Serializable;

public class VideoLauncher {

    public static void startPlayerWithMetadata(Context c, MediaItem metaData, boolean saveEnabled) {
        if (MediaManager.isActive()) {
            MediaManager.getInstance(c).stop();
        }

        // The DAO is opened just for this one lookup by media id and closed before the Intent is
        // built.
        MediaDao mediaDao = new MediaDao(c);
        mediaDao.open();
        // getById always returns a Pair, so reading result.second below is safe.
        Pair result = mediaDao.getById(metaData.getMediaId());
        mediaDao.close();

        Intent myIntent = new Intent(c, VideoPlayerActivity.class);
        myIntent.putExtra("media_metadata", metaData);
        myIntent.putExtra("save", saveEnabled);
        // The stored status is a Boolean, so the cast to Serializable holds.
        myIntent.putExtra("media_item_status", (Serializable) result.second);
        c.startActivity(myIntent);
    }

    public static void startPlayerWithVideoInfo(Context c, Station station, MediaCategory cat, boolean saveEnabled) {
        if (MediaManager.isActive()) {
            MediaManager.getInstance(c).stop();
        }

        Intent myIntent = new Intent(c, VideoPlayerActivity.class);
        // The station name fills both of the first two text arguments.
        myIntent.putExtra("media_metadata", MediaItemFactory.createLiveItem(c, station.getName(), station.getName(), station.getStreamUrl(),
                station.getStreamFormat(), station.getCoverArt(), cat, true));
        myIntent.putExtra("save", saveEnabled);
        // A station launch does no database lookup, so its status is always false.
        myIntent.putExtra("media_item_status", false);
        c.startActivity(myIntent);
    }
}
