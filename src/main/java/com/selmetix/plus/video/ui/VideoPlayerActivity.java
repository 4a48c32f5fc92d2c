/*
 * Plays one media item that comes either from the query parameters of a deep-link URI or from a
 * parcelable intent extra. The screen also offers a star toggle, sharing through Firebase Dynamic
 * Links, a DownloadManager download, and banner and interstitial ads. The player comes from the
 * PlaybackManager singleton: attachPlayer reuses its controller when one exists and otherwise
 * starts a new one, and this activity registers itself as the ExoPlayer event listener. When the
 * fullscreen flag is set, audio focus is not requested, playback is not paused in onStop and the
 * shared player is not released, so playback outlives the activity. The hasMedia flag gates every
 * lifecycle step that touches the player or the views, and the saved state goes out as a local
 * broadcast on each stop.
 */
package com.selmetix.plus.video.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.instantapps.InstantApps;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.selmetix.plus.R;
import com.selmetix.plus.ads.InterstitialAdController;
import com.selmetix.plus.media.MediaPlayerController;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import app.common.log.AppLog;

/**
 * Full screen video player for clips opened from deep links or passed as media metadata
 */
public class VideoPlayerActivity extends Activity implements InterstitialAdController.IntervalListener,
        Player.EventListener {

    /**
     * Request code that onRequestPermissionsResult matches in order to carry on with a download
     * after the storage permission prompt.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Cached copy of the controller held by PlaybackManager. It is null until onStart attaches a
     * player, and it becomes null again after releasePlayer when the activity is not fullscreen.
     */
    private MediaPlayerController player;

    private View decorView;
    private Handler handler;
    private ProgressBar loadingBar;
    private MediaItem mediaItem;
    private TextView titleView;
    private ImageView starView;
    private ImageView downloadView;

    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    ProgressDialog progressDialog;
    SimpleExoPlayerView playerView;
    InterstitialAdController adHelper;
    /**
     * Star state. Star clicks change it, and broadcastSaveStatus sends it out on every stop.
     */
    private boolean saved = false;
    /**
     * Only launches through an intent extra can enable the star; deep-link launches always set
     * this to false.
     */
    private boolean saveEnabled = false;
    private ImageView shareView;
    /**
     * True for launches through an intent extra. The download button stays visible only in that
     * case, and only for items that are not live.
     */
    private boolean fromIntentMetadata = false;
    /**
     * Set once in onCreate when an item was found. Each lifecycle callback that touches the views
     * or the player checks this flag first.
     */
    private boolean hasMedia = false;
    /**
     * Read from the to_fullscreen extra. When it is true, the shared player keeps running through
     * stop and destroy.
     */
    private boolean fullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.wait));
        }

        String interstitialAdUnitId = getResources()
                .getString(R.string.interstitial_video_player_ad_unit_id_release);
        String bannerAdUnitId = getResources()
                .getString(R.string.video_bottom_banner_ad_unit_id_release);
        // Created before the media checks, so onDestroy can release it even when the activity
        // bails out without an item.
        adHelper = new InterstitialAdController(getApplicationContext(), interstitialAdUnitId,
                VideoPlayerActivity.class.getSimpleName(), 240000L);
        handler = new Handler();


        decorView = getWindow().getDecorView();
        hideSystemUi();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Runs when the system bars come back, that is, when the fullscreen bit is
                        // cleared: the player controls are shown and the bars are hidden again
                        // 5000 ms later.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            if (playerView != null) {
                                playerView.showController();
                            }

                            // Post a hide on a delay
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSystemUi();
                                }
                            }, 5000);
                        }
                    }
                });

        setContentView(com.selmetix.plus.feature.R.layout.activity_video);
        Uri data = getIntent().getData();
        fullscreen = getIntent().getBooleanExtra("to_fullscreen", false);
        // A data URI means a deep link. The item is rebuilt from the query parameters, and star,
        // download and saved state are all turned off.
        if (data != null) {
            AppLog.debug("Launching video from uri " + data);
            mediaItem = parseMediaItem(getApplicationContext(), data);
            saveEnabled = false;
            fromIntentMetadata = false;
            saved = false;

        } else {
            mediaItem = getIntent().getParcelableExtra("media_metadata");
            saveEnabled = getIntent().getBooleanExtra("save", false);
            saved = getIntent().getBooleanExtra("media_item_status", false);
            fromIntentMetadata = true;
        }

        // Without an item, a normal install just finishes. An instant app stays open and shows the
        // install prompt, while hasMedia stays false so no player or views are set up.
        if (mediaItem == null) {
            AppLog.error("media meta data not available, bailing out");

            if (!InstantApps.isInstantApp(this)) {
                finish();
                return;
            }

            // prompt install for instant app user
            Intent intent = new Intent();
            intent.setPackage(getApplicationContext().getPackageName());
            if (InstantApps.showInstallPrompt(this, intent, 0, "vid-feature-instant-app")) {
                AppLog.debug("Showing install prompt");
            }

        } else {
            hasMedia = true;
        }


        if (hasMedia) {
            downloadView = findViewById(com.selmetix.plus.feature.R.id.m_download);
            titleView = findViewById(com.selmetix.plus.feature.R.id.m_title);
            // TV items show the station name as their title; every other category shows the
            // program name.
            if (mediaItem.getCategory() == MediaCategory.TV) {
                titleView.setText(mediaItem.getStationName());
            } else {
                titleView.setText(mediaItem.getProgramName());
            }

            starView = findViewById(com.selmetix.plus.feature.R.id.m_star);
            // The star is hidden for live items or when the caller did not enable saving.
            // updateStarIcon still runs below, so the tag is always set before a click reads it.
            if (mediaItem.isLive() || !saveEnabled) {
                starView.setVisibility(View.INVISIBLE);
            }

            if (saved) {
                updateStarIcon(true);

            } else {
                updateStarIcon(false);
            }

            if (!fromIntentMetadata || mediaItem.isLive()) {
                downloadView.setVisibility(View.GONE);
            }

            shareView = findViewById(com.selmetix.plus.feature.R.id.m_share);
            loadingBar = findViewById(com.selmetix.plus.feature.R.id.video_loading_progress);
            noOp();


            FrameLayout adContainer = findViewById(com.selmetix.plus.feature.R.id.video_bottom_ad);
            adContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            AdView bannerAd = new AdView(getApplicationContext());
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.setAdUnitId(bannerAdUnitId);

            adContainer.addView(bannerAd);
            bannerAd.loadAd(new AdRequest.Builder().build());

            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag string matches the icon set by updateStarIcon, so each click flips
                    // the item between saved and unsaved.
                    if (starView.getTag().toString().equals(Boolean.toString(true))) {
                        setSaved(false);
                        updateStarIcon(false);

                    } else {
                        setSaved(true);
                        updateStarIcon(true);
                    }
                }
            });

            shareView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // createShareLink returns null when URI encoding fails, and in that
                            // case the click does nothing.
                            final DynamicLink.Builder shareLink = createShareLink(mediaItem);
                            if (shareLink != null) {

                                showProgress();
                                // The progress dialog stays visible until the short-link request
                                // completes, whether it succeeds or fails.
                                shareLink.buildShortDynamicLink().addOnCompleteListener(
                                        new OnCompleteListener<ShortDynamicLink>() {

                                            @Override
                                            public void onComplete(Task<ShortDynamicLink> task) {
                                                hideProgress();
                                                // On success the short link returned by the service
                                                // is shared.
                                                if (task.isSuccessful()) {

                                                    Uri link = task
                                                            .getResult()
                                                            .getShortLink();
                                                    task
                                                            .getResult()
                                                            .getPreviewLink();

                                                    shareMedia(link);

                                                } else {
                                                    // Otherwise default to long link
                                                    shareMedia(shareLink.buildDynamicLink().getUri());
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }
            );


            downloadView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDownloadDialog();
                        }
                    }
            );

            // Only a permanent focus loss stops the player; transient losses are ignored. The
            // listener is assigned here, before onStart calls initPlayer, which passes it to
            // requestAudioFocus.
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        player.getPlayer().stop();
                    }
                }
            };

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adHelper exists even when hasMedia is false, so it is released without any check.
        adHelper.release();
        if (hasMedia) {
            releasePlayer();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (hasMedia) {
            // Playback resumes when it is paused in the READY state, and always when fullscreen.
            // For example, playWhenReady false with state READY makes isPlaying false, so
            // resumePlayback runs.
            if (!isPlaying() || fullscreen) {
                resumePlayback();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only a grant for the storage request starts the download. A denial or an empty result
        // array does nothing.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hasMedia) {
            // The player is built only the first time. After a stop and a restart, the cached
            // controller is kept and reused.
            if (player == null) {
                initPlayer();
            }
            adHelper.setListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasMedia) {
            // Fullscreen playback keeps running in the background; in every other case the player
            // is paused.
            if (isPlaying()) {
                if (!fullscreen) {
                    pausePlayback();
                }
            }
            adHelper.clearListener();
            // Listeners hear the star state each time the activity stops, not only when it
            // finishes.
            broadcastSaveStatus();
        }
    }

    private void startDownload() {
        Uri downloadUri = Uri.parse(mediaItem.getLink());
        // The file name is the program name plus .mp4, saved in the public Downloads folder. For
        // example, Evening News becomes Evening News.mp4.
        String outputFile = mediaItem.getProgramName() + ".mp4";
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // The download may run over mobile data or Wi-Fi, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(outputFile);
        request.setDescription("Downloading video clip");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, outputFile);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The toast shows even when the service is unavailable and nothing was queued.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
        Toast.makeText(getApplicationContext(), "Downloading ...", Toast.LENGTH_LONG).show();
    }

    /**
     * Sets both the icon and the tag string that the star click handler reads back.
     */
    private void updateStarIcon(boolean fill) {
        if (fill) {
            Drawable drawable = getResources()
                    .getDrawable(R.drawable.ic_star);
            starView.setImageDrawable(drawable);
            starView.setTag(Boolean.toString(true));

        } else {
            starView.setImageResource(R.drawable.ic_star_border);
            starView.setTag(Boolean.toString(false));
        }
    }

    private void attachPlayer() {
        // If a shared controller already exists, it is reused with this view, which keeps playback
        // from an earlier screen going. Otherwise a new controller starts for this item.
        if (PlaybackManager.getInstance().getPlayer() != null) {
            PlaybackManager.getInstance().attachPlayerView(playerView, this);

        } else {
            PlaybackManager.getInstance().startPlayback(getApplicationContext(), mediaItem,
                    playerView, this);
        }

        // Caches the controller so that the player calls in this activity do not have to go
        // through the singleton each time.
        player = PlaybackManager.getInstance().getPlayer();
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // If the controls try to hide before the player is READY, the loading bar is shown
                // and the controls are forced back on screen. Once the player is READY, the
                // controls hide and the loading bar is removed.
                if (visibility != View.VISIBLE) {
                    if (player.getPlayer().getPlaybackState() != Player.STATE_READY) {
                        loadingBar.setVisibility(View.VISIBLE);
                        playerView.showController();

                    } else {
                        loadingBar.setVisibility(View.GONE);
                        playerView.hideController();
                    }
                }
            }
        });
    }

    private void initPlayer() {
        // Must run after setContentView has inflated the player view. For live items the time
        // views are removed.
        playerView = findViewById(com.selmetix.plus.feature.R.id.player_view);
        playerView.requestFocus();
        playerView.setControllerAutoShow(true);
        hideTimeViews(mediaItem.isLive());
        // Fullscreen mode skips the audio focus request. Otherwise the player is attached only
        // when focus is granted, and the activity finishes when focus is refused or there is no
        // AudioManager.
        if (fullscreen) {
            attachPlayer();
        } else {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService
                    (Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int result = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    attachPlayer();

                } else {
                    finish();
                }

            } else {
                finish();
            }
        }
    }

    /**
     * Counts as playing when play is requested or the player is not READY. For example, a paused
     * player in BUFFERING gives true, while a paused player in READY gives false.
     */
    private boolean isPlaying() {
        if (player != null) {
            int status = player.getPlayer().getPlaybackState();
            return player.getPlayer().getPlayWhenReady() || status != Player.STATE_READY;
        }
        return false;
    }

    private void hideProgress() {
        // Posted through the handler created in onCreate, so the dialog is changed on the main
        // looper. The isShowing check skips a dismiss when the dialog is not visible.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
        );
    }

    private void showProgress() {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Show is skipped when the dialog is already visible, so repeated share
                        // taps open only one dialog.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                }
        );
    }

    private void pausePlayback() {
        // The player stays prepared; only playWhenReady changes, and resumePlayback sets it back
        // to true.
        player.getPlayer().setPlayWhenReady(false);
    }

    private void resumePlayback() {
        player.getPlayer().setPlayWhenReady(true);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests the
     * permission, showing a toast first when a rationale is due, and returns false; the download
     * then starts from onRequestPermissionsResult.
     */
    private boolean checkWritePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "Storage permission is needed!",
                        Toast.LENGTH_LONG).show();
                requestWritePermission();

            } else {
                requestWritePermission();
            }
        } else {
            AppLog.debug("Write permission already granted");
            return true;
        }
        return false;
    }

    /**
     * Gives up audio focus whenever a player is cached. The shared controller itself is released
     * only when not fullscreen, so fullscreen playback continues after this activity is gone.
     */
    private void releasePlayer() {
        if (player != null) {
            AppLog.debug("video player released");
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService
                    (Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }

            if (!fullscreen) {
                PlaybackManager.getInstance().release();
                PlaybackManager.getInstance().stop();
                player = null;
            }
        }
    }

    private void requestWritePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_EXTERNAL_STORAGE);
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to download " + mediaItem.getProgramName() + " ?")
                .setTitle("Download");

        builder.setIcon(com.selmetix.plus.feature.R.drawable.ic_v_download);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // When the permission is missing, this only starts the request; the grant callback
                // is what starts the download.
                if (checkWritePermission()) {
                    startDownload();
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the saved flag and the item under the same keys this activity reads from its launch
     * intent.
     */
    private void broadcastSaveStatus() {
        Intent saveIntent = new Intent("media_item_save_status");
        saveIntent.putExtra("media_item_status", saved);
        saveIntent.putExtra("media_metadata", mediaItem);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(saveIntent);
    }

    private void setSaved(boolean saved) {
        this.saved = saved;
    }

    @Override
    public void onIntervalElapsed() {
        if (hasMedia) {
            if (adHelper.canShow()) {
                adHelper.show();
            }
        }
    }

    /**
     * The fullscreen flag hides the status bar and the hide-navigation flags hide the navigation
     * bar. The layout flags keep the content from resizing as the bars come and go.
     */
    private void hideSystemUi() {
        // Hide navigation and status bars
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // ExoPlayer event listener callbacks:

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Any state other than READY shows the loading bar. ENDED also releases the player and
        // closes the activity.
        if (state == Player.STATE_READY) {
            loadingBar.setVisibility(View.GONE);

        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }

        if (state == Player.STATE_ENDED) {
            releasePlayer();
            finish();

        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        AppLog.debug(playbackParameters.toString());
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error closes the screen. When not fullscreen, the shared player is released
        // as well.
        releasePlayer();
        finish();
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
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    private void noOp() {
    }

    private void hideTimeViews(boolean hide) {
        // For live items the seek bar, position and duration views are removed. Nothing is
        // restored when hide is false.
        if (hide) {
            this.findViewById(R.id.exo_progress)
                    .setVisibility(View.GONE);
            this.findViewById(R.id.exo_position)
                    .setVisibility(View.GONE);
            this.findViewById(R.id.exo_duration)
                    .setVisibility(View.GONE);
        }

    }

    private void shareMedia(Uri link) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the program name, a space, and then the link.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                mediaItem.getProgramName() + " " + link.toString());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    public DynamicLink.Builder createShareLink(MediaItem mediaItem) {
        String mediaTitle;
        // TV and radio items are titled by station name and all others by program name. In the
        // title view, by contrast, only TV uses the station name.
        if (mediaItem.getCategory() == MediaCategory.TV ||
                mediaItem.getCategory() == MediaCategory.RADIO) {
            mediaTitle = mediaItem.getStationName();

        } else {
            mediaTitle = mediaItem.getProgramName();
        }

        try {
            // If encoding fails while the item URI is built, the method returns null, and the
            // share click treats that as nothing to share.
            Uri link = mediaItem.buildUri(getResources().getString(
                    com.selmetix.plus.feature.R.string.site_name));

            String iconLink = mediaItem.getCoverArt();
            return buildShareLink(getApplicationContext(), mediaTitle, link, iconLink);

        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return null;
        }
    }

    public static MediaItem parseMediaItem(Context context, Uri data) {
        // Any parameter may be absent and come back null. Only media_category, link and media_type
        // are required to be non-empty.
        String id = data.getQueryParameter("id");
        String stationName = data.getQueryParameter("station_name");
        String frequency = data.getQueryParameter("frequency");
        String link = data.getQueryParameter("link");
        String mediaType = data.getQueryParameter("media_type");
        String coverArt = data.getQueryParameter("cover_art");
        String programName = data.getQueryParameter("program_name");
        String programHost = data.getQueryParameter("program_host");
        String mediaCategory = data.getQueryParameter("media_category");
        MediaItem mediaItem = null;

        if (!TextUtils.isEmpty(mediaCategory)) {
            if (!TextUtils.isEmpty(mediaCategory)) {
                if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(mediaType)) {
                    // Boolean.valueOf gives true only for the text true, in any letter case; a
                    // missing parameter gives false.
                    boolean live = Boolean.valueOf(data.getQueryParameter("live"));
                    boolean video = Boolean.valueOf(data.getQueryParameter("video"));
                    String uriShareable = data.getQueryParameter("shareable_uri");
                    MediaCategory category = MediaCategory.fromString(mediaCategory);
                    // Live items take their stream type from media_type and their name from
                    // station_name. On-demand items use the program fields, the current time and
                    // StreamType.DEFAULT.
                    if (live) {
                        mediaItem = createLiveMediaItem(context, stationName, frequency, link,
                                mediaType, coverArt, category, video);
                    } else {
                        mediaItem = createMediaItem(id, programName, "",
                                programHost, link, coverArt,
                                Calendar.getInstance().getTime(), category, StreamType.DEFAULT, video);
                    }
                    mediaItem.setShareableUri(uriShareable);
                }
            }
        }
        // Returns null when any required parameter is empty, and onCreate then bails out.
        return mediaItem;
    }

    public static MediaItem createMediaItem(String id, String programName, String hostName,
                                            String frequency, String mediaLink, String coverArt,
                                            Date ts, MediaCategory category, StreamType mode,
                                            boolean video) {
        // Both the station name and the program name are set to programName, and the item is
        // marked as not live.
        MediaItem mediaItem = new MediaItem(id);
        mediaItem.setStationName(programName);
        mediaItem.setProgramName(programName);
        mediaItem.setFrequency(hostName);
        mediaItem.setStreamType(mode);
        mediaItem.setLink(mediaLink);
        mediaItem.setFrequency(frequency);
        mediaItem.setLive(false);
        mediaItem.setCoverArt(coverArt);
        mediaItem.setCategory(category);
        mediaItem.setVideo(video);
        return mediaItem;
    }

    public static MediaItem createLiveMediaItem(Context context, String programName,
                                                String frequency,
                                                String link, String mediaMode,
                                                String coverArt,
                                                MediaCategory category,
                                                boolean video) {

        // Every live item gets the same fixed id, live, and the given name fills both the station
        // and the program fields.
        MediaItem mediaItem = new MediaItem("live");
        mediaItem.setLive(true);
        mediaItem.setStationName(programName);
        mediaItem.setProgramName(programName);
        mediaItem.setFrequency(frequency);
        mediaItem.setLink(link);
        mediaItem.setCoverArt(coverArt);
        mediaItem.setVideo(video);
        mediaItem.setCategory(category);
        mediaItem.setStreamType(StreamType.fromString(mediaMode));

        return mediaItem;
    }

    public static DynamicLink.Builder buildShareLink(Context context, String mediaTitle,
                                                     Uri link, String mediaIcon) {

        // Only builds the link without sending any request. Callers then choose between
        // buildShortDynamicLink and buildDynamicLink.
        DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        linkBuilder.setLink(link);
        linkBuilder.setDomainUriPrefix("share.example");

        DynamicLink.AndroidParameters.Builder apn =
                new DynamicLink.AndroidParameters.Builder(context.getPackageName());
        linkBuilder.setAndroidParameters(apn.build());

        // A null icon passes a null image URL into the preview tags, and the description is always
        // left empty.
        android.net.Uri iconUrl = mediaIcon == null ? null : android.net.Uri.parse(mediaIcon);
        DynamicLink.SocialMetaTagParameters.Builder metaTags = new DynamicLink.SocialMetaTagParameters.Builder();
        metaTags.setTitle(mediaTitle);
        metaTags.setDescription("");
        metaTags.setImageUrl(iconUrl);
        linkBuilder.setSocialMetaTagParameters(metaTags.build());
        return linkBuilder;

    }
}
