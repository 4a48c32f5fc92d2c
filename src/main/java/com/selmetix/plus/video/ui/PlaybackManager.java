/*
 * Holds one MediaPlayerController so that playback can continue while different
 * SimpleExoPlayerView views attach to it in turn. startPlayback drops any previous controller,
 * builds a new one for the given item and attaches the view. attachPlayerView on its own reuses
 * the current controller and needs one to exist. release and stop both drop the controller and set
 * it to null.
 */
package com.selmetix.plus.video.ui;

import android.content.Context;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.selmetix.plus.media.MediaPlayerController;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.util.DataSourceFactoryProvider;

/**
 * Keeps a single video player instance that can be re-attached to different player views
 */
public class PlaybackManager {

    private static PlaybackManager instance;
    private MediaPlayerController player;
    private MediaItem mediaItem;
    private PlaybackManager() {
    }

    /**
     * Creates the single instance the first time it is called and returns that same instance on
     * every later call.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    public void startPlayback(Context context, MediaItem mediaItem,
                              SimpleExoPlayerView playerView, Player.EventListener listener) {
        // If any argument is null, the call does nothing and the current controller and its stored
        // item stay as they were.
        if (context == null || mediaItem == null || playerView == null) return;
        this.mediaItem = mediaItem;
        // The old controller is released before the new one is built, so at most one controller is
        // held at a time.
        release();
        DataSource.Factory dataSourceFactory = new DataSourceFactoryProvider(context)
                .createDataSourceFactory(new DefaultBandwidthMeter());
        player = new MediaPlayerController(context, dataSourceFactory);
        player.prepare(true, mediaItem, listener);
        attachPlayerView(playerView, listener);
    }

    public MediaPlayerController getPlayer() {
        return player;
    }

    public void release() {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    public void attachPlayerView(SimpleExoPlayerView playerView,
                                 Player.EventListener listener) {
        // The player must be non-null here, so startPlayback must have run since the last release.
        // The listener is added and play starts before the view is bound to the underlying player.
        player.addListener(listener);
        player.play();
        player.setPlayerView(playerView);
        player.setMediaSource(player.getMediaSource());
        playerView.setPlayer(player.getPlayer());
    }

    public void stop() {
        release();
    }
}
