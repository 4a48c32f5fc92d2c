package com.selmetix.plus.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.selmetix.plus.media.broadcast.MediaItem;

/**
 * One player and the media it plays: a downloaded file from its local uri, anything else from its
 * link through the data source factory it was given.
 */
public class MediaPlayerController {

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;

    public MediaPlayerController(Context context, DataSource.Factory dataSourceFactory) {
        this.context = context;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Builds the player for the item and starts loading it; the listener hears the player's
     * events, and its load errors too when it listens for them.
     */
    public void prepare(boolean playWhenReady, MediaItem item, Player.EventListener listener) {
        // Each call replaces player and leaves the earlier one unreachable here, so it must be
        // released before preparing again.
        player = ExoPlayerFactory.newSimpleInstance(context);
        player.addListener(listener);
        // A non-empty local uri wins over the link and is read through a file data source.
        boolean local = !TextUtils.isEmpty(item.getLocalUri());
        DataSource.Factory factory = local ? new FileDataSourceFactory() : dataSourceFactory;
        // Load errors reach the listener only when it also implements
        // ExtractorMediaSource.EventListener; otherwise none is passed.
        ExtractorMediaSource.EventListener loadListener = listener instanceof ExtractorMediaSource.EventListener
                ? (ExtractorMediaSource.EventListener) listener : null;
        mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(
                Uri.parse(local ? item.getLocalUri() : item.getLink()), new Handler(), loadListener);
        player.setPlayWhenReady(playWhenReady);
        player.prepare(mediaSource);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * This and the calls below need prepare first; before it, player is null.
     */
    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public void setPlayerView(SimpleExoPlayerView playerView) {
        playerView.setPlayer(player);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /**
     * Plays another source; the one already playing is kept as it is.
     */
    public void setMediaSource(MediaSource source) {
        // Compared by identity, so passing the current source does not prepare it again.
        if (source != mediaSource) {
            mediaSource = source;
            player.prepare(source);
        }
    }

    public void release() {
        player.release();
    }
}
