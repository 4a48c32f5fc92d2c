package com.selmetix.plus.media;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * What the playback service tells the rest of the app: its session, its position, its end.
 */
public class PlaybackTracker {

    /**
     * The playback service's session; hands the app's MediaManager a controller for it.
     */
    public static void register(Context context, MediaSessionCompat.Token token) {
        // MediaManager gets the service's session through this token, so the session must exist
        // before this is called.
        MediaManager.getInstance(context).attach(token);
    }

    /**
     * Broadcasts the position and duration of what plays, in milliseconds.
     */
    public static void broadcastPosition(Context context, long position, long duration) {
        // Receivers match these action and extra names by their literal text, so a rename has to
        // be made on both sides.
        Intent intent = new Intent("media_playback_position_action");
        intent.putExtra("media_position", position);
        intent.putExtra("total_duration", duration);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Playback came to its end: the position goes back to nothing.
     */
    public static void clear(Context context) {
        // A position of 0 and a duration of 0 tell listeners that nothing is playing.
        broadcastPosition(context, 0, 0);
    }

    /**
     * The playback service is gone: its session is let go and the app is told.
     */
    public static void release(Context context) {
        // getInstance is reached only when isRunning reports a manager, so there is no detach when
        // nothing is attached.
        if (MediaManager.isRunning()) {
            MediaManager.getInstance(context).detach();
        }
        // This is sent in either case, so listeners hear of the end even when no session was
        // attached.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("media_service_destroyed"));
    }
}
