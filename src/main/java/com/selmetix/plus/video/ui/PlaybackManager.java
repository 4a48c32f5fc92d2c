package com.selmetix.plus.video.ui;

import android.content.Context;

import com.google.android.exoplayer2.ui.c_2;
import com.google.android.exoplayer2.upstream.e_2;
import com.google.android.exoplayer2.upstream.i_2;
import com.google.android.exoplayer2.v;
import com.selmetix.plus.media.MediaPlayerController;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.util.TrustAllDataSourceFactory;

/**
 * Keeps a single video player instance that can be re-attached to different player views
 */
public class PlaybackManager {

    private static PlaybackManager instance;
    private MediaPlayerController player;
    private MediaItem mediaItem;
    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    public void startPlayback(Context context, MediaItem mediaItem,
                              c_2 playerView, v.b_2 listener) {
        if (context == null || mediaItem == null || playerView == null) return;
        this.mediaItem = mediaItem;
        TrustAllDataSourceFactory dsf = new TrustAllDataSourceFactory(context);
        e_2.a_2 ds = dsf.createDataSourceFactory(new i_2());
        player = new MediaPlayerController(context, ds);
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

    public void attachPlayerView(c_2 playerView,
                                 v.b_2 listener) {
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
