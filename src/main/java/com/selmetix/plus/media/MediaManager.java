package com.selmetix.plus.media;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.selmetix.plus.analytics.AnalyticsTracker;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.util.NetworkUtils;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.log.AppLog;

/**
 * The app's handle on audio playback: starts MediaPlaybackService with an item, controls it through
 * its media session and passes the session's states on to its listeners.
 */
public class MediaManager {

    /**
     * Hears the playback session: states are PlaybackStateCompat's (3 playing, 2 paused, 6 and 8
     * buffering, 7, 0 and 1 error, none or stopped).
     */
    public interface PlaybackListener {
        void onPlaybackStateChanged(int state);

        default void onConnectionChanged() {
        }

        default void onMediaChanged(MediaItem mediaItem) {
        }

        default void onMetadataChanged(MediaItem mediaItem) {
        }

        default void onBufferingProgress(int percent) {
        }

        default void onPlayerReleased() {
        }
    }

    /**
     * One per process, made by the first getInstance; nothing is synchronized, so calls must come
     * from one thread.
     */
    private static MediaManager instance;

    private final Context context;
    /**
     * Copy-on-write, so a listener may remove itself while being notified without breaking the
     * loop.
     */
    private final CopyOnWriteArrayList<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private MediaControllerCompat controller;
    private MediaItem currentMedia;

    private final MediaControllerCompat.Callback sessionCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackStateChanged(state.getState());
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (PlaybackListener listener : listeners) {
                // Passes the item last handed to play, not the metadata received.
                listener.onMetadataChanged(currentMedia);
            }
        }
    };

    private MediaManager(Context context) {
        // The application context, so the manager holds on to no activity.
        this.context = context.getApplicationContext();
    }

    public static MediaManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaManager(context);
        }
        return instance;
    }

    /**
     * Whether the app holds a media manager at all.
     */
    public static boolean isRunning() {
        return instance != null;
    }

    /**
     * Whether a playback session is going on.
     */
    public static boolean isActive() {
        return instance != null && instance.isConnected();
    }

    /**
     * Whether an item was handed to the player.
     */
    public static boolean hasMedia() {
        return instance != null && instance.currentMedia != null;
    }

    /**
     * Whether this manager is connected to a playback session.
     */
    public boolean isConnected() {
        return controller != null;
    }

    /**
     * Starts over: the session going on is stopped and this manager let go, so that the next
     * getInstance connects afresh; its listeners hear of it.
     */
    public void connect() {
        // stop reaches the service only while a session is attached; without one, this only drops
        // the instance.
        stop();
        // The next getInstance makes a new manager with no listeners or session; the listeners of
        // this one are told here.
        instance = null;
        for (PlaybackListener listener : listeners) {
            listener.onConnectionChanged();
        }
    }

    public void addListener(PlaybackListener listener) {
        // A listener added twice is notified once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Plays the item in MediaPlaybackService; its notification opens notificationIntent.
     */
    public void play(Context context, PendingIntent notificationIntent, MediaItem item, boolean reconnected) {
        // Set first, so hasMedia and later metadata callbacks report this item.
        currentMedia = item;
        Intent intent = new Intent(context, MediaPlaybackService.class);
        intent.setAction("begin_media");
        // The item travels as an intent extra; the action and extra names must match what
        // MediaPlaybackService reads.
        intent.putExtra("media_data_extra", item);
        intent.putExtra("notification_pending_intent", notificationIntent);
        context.startService(intent);

        Calendar now = Calendar.getInstance();
        // The time goes in whole seconds, e.g. 1234567 ms gives 1234, with the local hour of day.
        new AnalyticsTracker(context).logMediaPlay(item, now.getTimeInMillis() / 1000,
                now.get(Calendar.HOUR_OF_DAY), NetworkUtils.isOnWifi(context));
        for (PlaybackListener listener : listeners) {
            listener.onMediaChanged(item);
        }
    }

    public void togglePlayPause() {
        if (controller == null) {
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        // An unknown state counts as not playing, so the toggle plays.
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
    }

    public void seekTo(long position) {
        if (controller != null) {
            controller.getTransportControls().seekTo(position);
        }
    }

    /**
     * Ends playback: the service stops itself.
     */
    public void stop() {
        // With no session attached there is nothing to stop, and no intent is sent.
        if (controller != null) {
            Intent intent = new Intent(context, MediaPlaybackService.class);
            intent.setAction("destroy_media");
            context.startService(intent);
        }
    }

    /**
     * Connects to the session of this token; if that fails the error is logged and controller
     * stays as it was.
     */
    void attach(MediaSessionCompat.Token token) {
        try {
            controller = new MediaControllerCompat(context, token);
            controller.registerCallback(sessionCallback);
        } catch (RemoteException e) {
            AppLog.error(e);
        }
    }

    /**
     * Drops the session; listeners get STATE_NONE before onPlayerReleased, even when no session
     * was attached.
     */
    void detach() {
        if (controller != null) {
            controller.unregisterCallback(sessionCallback);
            controller = null;
        }
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStateChanged(PlaybackStateCompat.STATE_NONE);
            listener.onPlayerReleased();
        }
    }
}
