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
import com.bumptech.glide.p.i.g_2;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.h_2;
import com.google.android.exoplayer2.upstream.e_2;
import com.google.android.exoplayer2.upstream.i_2;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.resources.ColorIds;
import com.selmetix.plus.resources.DrawableIds;
import com.selmetix.plus.util.TrustAllDataSourceFactory;

import java.io.IOException;

import app.common.log.AppLog;

public class MediaPlaybackService extends Service implements Player.EventListener, h_2.a_2 {

    private PositionHandler positionHandler;

    private MediaSessionCompat mediaSession;
    private MediaPlayerController player;
    PendingIntent notificationIntent;

    private static final PlaybackStateCompat basePlaybackState;
    private BroadcastReceiver noisyReceiver;
    private MediaItem currentMedia;
    private boolean receiverRegistered = false;
    private boolean stopRequested = false;

    static {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        builder.setState(0, 0, 0f);
        basePlaybackState = builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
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
        mediaSession.a(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Intent headSetIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        headSetIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 0 /* requestCode */, headSetIntent, 0 /* flags */);
        mediaSession.a(pendingIntent);

        PlaybackTracker.register(getApplicationContext(), mediaSession.b());

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void a(Uri uri, Bundle bundle) {
                super.a(uri, bundle);
            }

            @Override
            public void b() {
                super.b();
                player.getPlayer().b(false);
            }

            @Override
            public void c() {
                super.c();
                player.getPlayer().b(true);
            }

            @Override
            public void h() {
                super.h();
                stopRequested = true;
                player.getPlayer().stop();
            }

            @Override
            public void a(long pos) {
                super.a(pos);
                player.seekTo(pos);
            }
        });
        mediaSession.setPlaybackState(basePlaybackState);

        noisyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
                    player.getPlayer().b(false);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("destroying media service ...");

        stopForeground(true);

        mediaSession.a(false);
        mediaSession.c();

        if (player != null)
            player.release();
        positionHandler.stop();
        unregisterNoisyReceiver();
        PlaybackTracker.release(getApplicationContext());

        cancelNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction().equals("begin_media")) {
            MediaItem mi = intent.getParcelableExtra("media_data_extra");

            notificationIntent = intent.getParcelableExtra("notification_pending_intent");

            if (mi != null) {
                currentMedia = mi;
                updateMetadata(mi);
                // Produces DataSource instances through which media data is loaded.
                e_2.a_2 dataSourceFactory =
                        new TrustAllDataSourceFactory(getApplicationContext())
                                .buildDataSourceFactory(new i_2());
                player = new MediaPlayerController(getApplicationContext(), dataSourceFactory);
                player.prepare(true, mi, this);

                Glide.e(getApplicationContext()).a(mi.getCoverArt()).a(artTarget);
                showNotification(false);
            } else {
                AppLog.error("Selmetix media data not available");
            }
        } else if (intent.getAction().equals("destroy_media")) {
            stopPlayback();
        }
        MediaButtonReceiver.handleIntent(mediaSession, intent);

        return START_NOT_STICKY;
    }

    private void stopPlayback() {
        stopSelf();
    }

    private static PendingIntent createMediaButtonIntent(Context context, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Restrict the broadcast to this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return PendingIntent.getBroadcast(context, keyCode, intent, 0);
    }

    private void registerNoisyReceiver() {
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
        builder.a(MediaMetadataCompat.METADATA_KEY_ART, mediaItem.getImage());
        builder.a(MediaMetadataCompat.METADATA_KEY_TITLE, mediaItem.getProgramName());
        builder.a(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaItem.getFrequency());

        MediaMetadataCompat metadata = builder.build();
        mediaSession.setMetadata(metadata);
    }

    private void showNotification(boolean showPause) {
        NotificationCompat.Builder builder = createNotificationBuilder(getApplicationContext(), mediaSession);
        builder.e(DrawableIds.ic_radio);
        builder.a(getResources().getColor(ColorIds.player_accent_color));

        if (currentMedia.getStationName() != null)
            builder.b(currentMedia.getStationName() + " - " + currentMedia.getProgramName());
        else
            builder.b(currentMedia.getProgramName());
        builder.c(currentMedia.getFrequency());

        if (showPause) {
            builder.a(new NotificationCompat.Action(DrawableIds.ic_pause_notification, "Pause",
                    createMediaButtonIntent(this,
                            KeyEvent.KEYCODE_MEDIA_PAUSE)));
            builder.c(true);
        } else {
            builder.a(new NotificationCompat.Action(DrawableIds.ic_play_notification, "Play",
                    createMediaButtonIntent(this,
                            KeyEvent.KEYCODE_MEDIA_PLAY)));
        }

        builder.a(new NotificationCompat.Action(DrawableIds.ic_stop_notification, "Stop",
                createMediaButtonIntent(this,
                        KeyEvent.KEYCODE_MEDIA_STOP)));

        androidx.media.j.a_2 mediaStyle = new androidx.media.j.a_2();
        mediaStyle.a(new int[]{0});
        mediaStyle.a(mediaSession.b());
        mediaStyle.a(true);

        mediaStyle.a(createMediaButtonIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_STOP));

        builder.a(mediaStyle);
        builder.a(notificationIntent);

        startForeground(10012, builder.a());
    }

    private static NotificationCompat.Builder createNotificationBuilder(Context context, MediaSessionCompat mediaSession) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= 26) {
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
                mediaSession.a().a().b();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "media");
        builder.a(description.d());
        builder.c(description.c());
        builder.a(mediaSession.a().a().b(MediaMetadataCompat.METADATA_KEY_ART));
        builder.f(NotificationCompat.PRIORITY_HIGH);
        builder.d(0);
        builder.b(createMediaButtonIntent(context, KeyEvent.KEYCODE_MEDIA_STOP));
        return builder;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == Player.STATE_ENDED)
            mediaSession.a(false);
        else
            mediaSession.a(true);
        // Set state (playing / paused / etc).

        boolean playing = false;

        if (playbackState == Player.STATE_READY) {
            if (player.getPlayer().d()) {
                registerNoisyReceiver();
                showNotification(true);
                playing = true;
                positionHandler.start();
            } else {
                unregisterNoisyReceiver();
                showNotification(false);
                playing = false;
                positionHandler.start();
            }
        } else {
            cancelNotification();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.a(
                PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE);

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

        if (playbackState == Player.STATE_ENDED
                || stopRequested)
            stopPlayback();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        AppLog.debug("player error .. releasing service");
        stopPlayback();
    }

    private void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager)
                getApplicationContext()
                        .getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(10012);
    }

    @Override
    public void f() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.g0.g_2 trackSelections) {

    }

    @Override
    public void b(boolean isLoading) {

    }

    @Override
    public void a(IOException error) {
        AppLog.debug("load error .. releasing service");
        stopPlayback();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void b(int mode) {

    }

    @Override
    public void c(boolean shuffleModeEnabled) {

    }

    @Override
    public void c(int repeatMode) {

    }

    private final class PositionHandler extends Handler {
        boolean running = false;

        PositionHandler(Looper looper) {
            super(looper);
        }

        void start() {
            running = true;
            sendEmptyMessage(0);
        }

        void stop() {
            running = false;
        }

        @Override
        public void handleMessage(Message msg) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlaybackTracker.savePosition(getApplicationContext(),
                            player.getPlayer().getCurrentPosition(),
                            player.getPlayer().getDuration());
                    if (running)
                        sendEmptyMessage(0);
                }
            }, 1000);
        }
    }

    private com.bumptech.glide.p.i.a_2 artTarget = new com.bumptech.glide.p.i.a_2<BitmapDrawable>() {

        @Override
        public void b(g_2 cb) {
            cb.a(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

        @Override
        public void a(BitmapDrawable resource, com.bumptech.glide.p.j.b_2<? super BitmapDrawable> transition) {
            if (currentMedia != null) {
                currentMedia.setImage(resource.getBitmap());
                updateMetadata(currentMedia);
                showNotification(player.getPlayer().getPlaybackState() == Player.STATE_READY);
            }
        }

        @Override
        public void a(g_2 cb) {

        }
    };
}
