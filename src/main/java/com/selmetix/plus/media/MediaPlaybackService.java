/*
 * Plays one MediaItem at a time in a started, unbindable foreground service and mirrors it into a
 * MediaSessionCompat, a media-style notification and per-second position broadcasts through
 * PlaybackTracker. A "begin_media" command publishes metadata, replaces the MediaPlayerController,
 * prepares it with this service as listener, loads cover art through Glide and shows the
 * notification. "destroy_media", a finished or stopped stream, and player or load errors all end
 * in stopSelf, and onDestroy then releases everything. Player state changes drive the session
 * state, the Play/Pause action, the headphone-unplug receiver and the position loop. Session
 * callbacks and notification buttons route commands back to the player on the main thread, while a
 * background HandlerThread only paces the position loop.
 */
package com.selmetix.plus.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.resources.ColorIds;
import com.selmetix.plus.resources.DrawableIds;
import com.selmetix.plus.util.DataSourceFactoryProvider;

import java.io.IOException;

import app.common.log.AppLog;

public class MediaPlaybackService extends Service implements Player.EventListener, ExtractorMediaSource.EventListener {

    /**
     * Bound to the background HandlerThread made in onCreate; its looper is quit in onDestroy.
     */
    private PositionHandler positionHandler;

    private MediaSessionCompat mediaSession;
    /**
     * Null until the first "begin_media" command, replaced on each later one and released in
     * onDestroy; the session callbacks and the noisy receiver assume it already exists.
     */
    private MediaPlayerController player;
    /**
     * Taken from the "notification_pending_intent" extra and used as the notification's content
     * intent.
     */
    PendingIntent notificationIntent;

    /**
     * STATE_NONE at position 0 and speed 0, set on the session before any player state arrives.
     */
    private static final PlaybackStateCompat basePlaybackState;
    private BroadcastReceiver noisyReceiver;
    private MediaItem currentMedia;
    /**
     * Lets unregisterNoisyReceiver skip the call when nothing is registered, because
     * Context.unregisterReceiver throws IllegalArgumentException for an unknown receiver.
     */
    private boolean receiverRegistered = false;
    /**
     * Set by the session's onStop; the next call to onPlayerStateChanged then stops the service.
     */
    private boolean stopRequested = false;

    static {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0f);
        basePlaybackState = builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread thread = new HandlerThread(
                "SelmetixMediaPlayerServicePlaybackPosition", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        positionHandler = new PositionHandler(thread.getLooper());


        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), "SelmetixMedia");
        // Lets the session receive hardware media buttons and transport controls from controllers.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Media button presses go to androidx MediaButtonReceiver, which restarts this service
        // with the key intent; onStartCommand then passes it to handleIntent so it reaches the
        // callback below.
        Intent headSetIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        headSetIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 0 /* requestCode */, headSetIntent, 0 /* flags */);
        mediaSession.setMediaButtonReceiver(pendingIntent);

        PlaybackTracker.register(getApplicationContext(), mediaSession.getSessionToken());

        // Maps transport controls onto the player. Play and pause only flip playWhenReady, and the
        // resulting state change updates the notification and session state.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromUri(Uri uri, Bundle bundle) {
                super.onPlayFromUri(uri, bundle);
            }

            @Override
            public void onPause() {
                super.onPause();
                player.getPlayer().setPlayWhenReady(false);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                player.getPlayer().setPlayWhenReady(true);
            }

            @Override
            public void onStop() {
                super.onStop();
                // The flag must be set before stop(), so the state change that stop() triggers
                // already sees it and calls stopPlayback.
                stopRequested = true;
                player.getPlayer().stop();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                player.seekTo(pos);
            }
        });
        mediaSession.setPlaybackState(basePlaybackState);

        // Pauses playback when audio output becomes noisy, such as when headphones are unplugged.
        // It is registered only while onPlayerStateChanged sees active playback.
        noisyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
                    player.getPlayer().setPlayWhenReady(false);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("destroying media service ...");

        // Leaves the foreground state and removes its notification; cancelNotification below also
        // cancels the same id.
        stopForeground(true);

        mediaSession.setActive(false);
        mediaSession.release();

        // Null when no "begin_media" command ever arrived.
        if (player != null)
            player.release();
        positionHandler.stop();
        // quitSafely still delivers messages already due and drops later ones, so the position
        // loop gets no new ticks from this thread.
        positionHandler.getLooper().quitSafely();
        unregisterNoisyReceiver();
        PlaybackTracker.release(getApplicationContext());

        cancelNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Two actions are handled here; any other intent, such as a media button one, only reaches
        // handleIntent below.
        if (intent.getAction().equals("begin_media")) {
            MediaItem mediaItem = intent.getParcelableExtra("media_data_extra");

            notificationIntent = intent.getParcelableExtra("notification_pending_intent");

            if (mediaItem != null) {
                // Stored before updateMetadata and showNotification, which read the item and the
                // session metadata.
                currentMedia = mediaItem;
                updateMetadata(mediaItem);
                // Produces DataSource instances through which media data is loaded.
                DataSource.Factory dataSourceFactory =
                        new DataSourceFactoryProvider(getApplicationContext())
                                .createDataSourceFactory(new DefaultBandwidthMeter());
                // The previous controller is released before a new one is built, so only one is
                // ever alive.
                if (player != null)
                    player.release();
                player = new MediaPlayerController(getApplicationContext(), dataSourceFactory);
                player.prepare(true, mediaItem, this);

                // Loads asynchronously; artTarget later rewrites the metadata and notification
                // with the bitmap.
                Glide.with(getApplicationContext()).load(mediaItem.getCoverArt()).into(artTarget);
                // Starts as a Play action; the Pause action appears once the player reports READY
                // with playWhenReady set.
                showNotification(false);
            } else {
                AppLog.error("Selmetix media data not available");
            }
        } else if (intent.getAction().equals("destroy_media")) {
            stopPlayback();
        }
        // Acts only on ACTION_MEDIA_BUTTON intents, turning the key event into a session callback
        // such as onPlay or onStop.
        MediaButtonReceiver.handleIntent(mediaSession, intent);

        // With START_NOT_STICKY a killed service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    private void stopPlayback() {
        // onDestroy does all the cleanup.
        stopSelf();
    }

    /**
     * The key code doubles as request code because PendingIntents that differ only in extras would
     * match; with it, the PLAY, PAUSE and STOP intents stay separate.
     */
    private static PendingIntent createMediaButtonIntent(Context context, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Restrict the broadcast to this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return PendingIntent.getBroadcast(context, keyCode, intent, 0);
    }

    private void registerNoisyReceiver() {
        // Set alongside registerReceiver so the next unregister call sees it.
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    private void updateMetadata(MediaItem mediaItem) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        // The art bitmap is whatever the item holds, which may be null before artTarget has loaded
        // one; the frequency is shown as the artist.
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, mediaItem.getImage());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaItem.getProgramName());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaItem.getFrequency());

        MediaMetadataCompat metadata = builder.build();
        mediaSession.setMetadata(metadata);
    }

    /**
     * Rebuilds the whole notification and posts it through startForeground under id 10012, so each
     * call replaces the previous one. showPause chooses between an ongoing notification with Pause
     * and a dismissable one with Play.
     */
    private void showNotification(boolean showPause) {
        NotificationCompat.Builder builder = createNotificationBuilder(getApplicationContext(), mediaSession);
        builder.setSmallIcon(DrawableIds.ic_radio);
        builder.setColor(getResources().getColor(ColorIds.player_accent_color));

        // For example, a station "A" with program "B" gives "A - B"; without a station name only
        // the program name is shown.
        if (currentMedia.getStationName() != null)
            builder.setContentTitle(currentMedia.getStationName() + " - " + currentMedia.getProgramName());
        else
            builder.setContentTitle(currentMedia.getProgramName());
        builder.setSubText(currentMedia.getFrequency());

        if (showPause) {
            builder.addAction(new NotificationCompat.Action(DrawableIds.ic_pause_notification, "Pause",
                    createMediaButtonIntent(this,
                            KeyEvent.KEYCODE_MEDIA_PAUSE)));
            builder.setOngoing(true);
        } else {
            builder.addAction(new NotificationCompat.Action(DrawableIds.ic_play_notification, "Play",
                    createMediaButtonIntent(this,
                            KeyEvent.KEYCODE_MEDIA_PLAY)));
        }

        // Stop is always the second action, so the compact view, which shows index 0 only, shows
        // Play or Pause.
        builder.addAction(new NotificationCompat.Action(DrawableIds.ic_stop_notification, "Stop",
                createMediaButtonIntent(this,
                        KeyEvent.KEYCODE_MEDIA_STOP)));

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setShowActionsInCompactView(new int[]{0});
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        mediaStyle.setShowCancelButton(true);

        // The cancel button, like the delete intent, sends a STOP key to the session.
        mediaStyle.setCancelButtonIntent(createMediaButtonIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_STOP));

        builder.setStyle(mediaStyle);
        builder.setContentIntent(notificationIntent);

        startForeground(10012, builder.build());
    }

    /**
     * Creates the "media" channel on Android O and later at low importance without vibration, then
     * fills text and large icon from the session's metadata. Callers must have run updateMetadata
     * first, because the metadata is read without a null check.
     */
    private static NotificationCompat.Builder createNotificationBuilder(Context context, MediaSessionCompat mediaSession) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(
                    "media");
            if (channel == null) {
                channel = new NotificationChannel("media",
                        "Media Playback",
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
            }
            notificationManager.createNotificationChannel(channel);
        }

        MediaDescriptionCompat description =
                mediaSession.getController().getMetadata().getDescription();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "media");
        builder.setContentText(description.getTitle());
        builder.setSubText(description.getSubtitle());
        builder.setLargeIcon(mediaSession.getController().getMetadata().getBitmap(MediaMetadataCompat.METADATA_KEY_ART));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // 0 is the value of NotificationCompat.VISIBILITY_PRIVATE.
        builder.setVisibility(0);
        // Swiping the notification away sends a STOP key to the session.
        builder.setDeleteIntent(createMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_STOP));
        return builder;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Any state except ENDED keeps the session active.
        if (playbackState == Player.STATE_ENDED)
            mediaSession.setActive(false);
        else
            mediaSession.setActive(true);
        // Set state (playing / paused / etc).

        boolean playing = false;

        // For example, a Pause tap sets playWhenReady false, the player reports READY, and this
        // branch drops the noisy receiver, shows the Play action and reports STATE_PAUSED.
        // BUFFERING, IDLE and ENDED instead remove the notification.
        if (playbackState == Player.STATE_READY) {
            if (player.getPlayer().getPlayWhenReady()) {
                registerNoisyReceiver();
                showNotification(true);
                playing = true;
                positionHandler.start();
            } else {
                unregisterNoisyReceiver();
                showNotification(false);
                playing = false;
                // The position loop also runs while paused, so listeners still get the held
                // position.
                positionHandler.start();
            }
        } else {
            cancelNotification();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(
                PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE);

        // The session gets no position; positions go out only through
        // PlaybackTracker.broadcastPosition.
        if (playbackState == Player.STATE_READY)
            if (playing) {
                stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f);
            } else {
                stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f);
            }
        else if (playbackState == Player.STATE_BUFFERING)
            stateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f);
        else if (playbackState == Player.STATE_IDLE
                || playbackState == Player.STATE_ENDED)
            stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f);
        if (playbackState == Player.STATE_ENDED) {
            PlaybackTracker.clear(getApplicationContext());
        }

        mediaSession.setPlaybackState(stateBuilder.build());

        // For example, a session stop sets stopRequested, player.stop() reports IDLE, and this
        // call ends the service.
        if (playbackState == Player.STATE_ENDED
                || stopRequested)
            stopPlayback();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        AppLog.debug("player error .. releasing service");
        // Any player error ends the service through stopSelf.
        stopPlayback();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext()
                        .getSystemService(NOTIFICATION_SERVICE);
        // Same id as startForeground in showNotification.
        notificationManager.cancel(10012);
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onLoadError(IOException error) {
        // Load errors from the media source also end the service.
        AppLog.debug("load error .. releasing service");
        stopPlayback();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * Paces a one-second position loop. Each message, handled on the background thread, posts a
     * runnable to the main thread for 1000 ms later; that runnable broadcasts position and
     * duration, then sends the next message if running is still set.
     */
    private final class PositionHandler extends Handler {
        boolean running = false;

        PositionHandler(Looper looper) {
            super(looper);
        }

        void start() {
            // Each call sends a fresh first message that starts its own chain of ticks.
            running = true;
            sendEmptyMessage(0);
        }

        void stop() {
            // Only clears the flag, so the loop ends after the tick that is already scheduled.
            running = false;
        }

        // The player is read on the main thread, where it is made, replaced and released.
        @Override
        public void handleMessage(Message msg) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlaybackTracker.broadcastPosition(getApplicationContext(),
                            player.getPlayer().getCurrentPosition(),
                            player.getPlayer().getDuration());
                    if (running)
                        sendEmptyMessage(0);
                }
            }, 1000);
        }
    }

    /**
     * Glide target for the cover art, asking for the image at its original size. When it arrives
     * the bitmap is stored on currentMedia and the metadata is republished before the
     * notification, because the notification takes its large icon from that metadata.
     */
    private BaseTarget artTarget = new BaseTarget<BitmapDrawable>() {

        @Override
        public void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

        @Override
        public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
            if (currentMedia != null) {
                currentMedia.setImage(resource.getBitmap());
                updateMetadata(currentMedia);
                // Pause is offered only while playing, as onPlayerStateChanged does.
                showNotification(player.getPlayer().getPlaybackState() == Player.STATE_READY
                        && player.getPlayer().getPlayWhenReady());
            }
        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {

        }
    };
}
