/*
 * Runs the app's home screen: a tabbed station pager, a navigation drawer, a banner ad, and a mini
 * player that follows playback through MediaManager callbacks. Items picked in other screens come
 * back through onActivityResult and go to playMedia, which hands them to MediaManager.
 * MediaManager then reports state and media changes back to this activity. Each media change
 * stores currentMedia, rebuilds the payment manager for it and refreshes the download button. The
 * download button leads to sign-in or the payment form, and their results return through
 * onActivityResult as well. The purchase and save-status receivers are registered in onCreate and
 * removed in onDestroy, and initViews must run before any callback touches the mini player views.
 */
package com.selmetix.plus.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.selmetix.plus.MediaPlaybackListener;
import com.selmetix.plus.ads.InterstitialAdController;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.Station;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Attr;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.res.LayoutsAndMenus;
import com.selmetix.plus.data.UserRepository;
import com.selmetix.plus.database.MediaDao;
import com.selmetix.plus.list.ui.MediaCategoryActivity;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.media.MediaManager;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.payment.PaymentManager;
import com.selmetix.plus.payment.PaymentSyncIntentService;
import com.selmetix.plus.token.TokenIntentService;
import com.selmetix.plus.ui.fragments.AboutDialogFragment;
import com.selmetix.plus.ui.fragments.StationFragment;
import com.selmetix.plus.ui.fragments.StreamChoiceDialog;
import com.selmetix.plus.user.UserProfile;
import com.selmetix.plus.util.AppUtils;
import com.selmetix.plus.util.BaseUrlProvider;
import com.selmetix.plus.util.MediaItemFactory;
import com.selmetix.plus.util.NetworkUtils;
import com.selmetix.plus.util.VideoLauncher;

import java.util.Locale;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import standin.signin.SignInActivity;

import app.common.log.AppLog;

/**
 * The main activity.
 */


public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        StationFragment.StationListener,
        MediaPlaybackListener,
        MediaManager.PlaybackListener {


    AdRequest adRequest;
    /**
     * Created in code in onCreate and added into the home_bottom_ad container, so its size and
     * unit id are set at runtime rather than in the layout.
     */
    AdView bannerAd;
    /**
     * Root of the mini player. It is shown for playing, paused, buffering and connecting states.
     * It is hidden on error, none or stopped states, on a connection change, and when bindPlayer
     * finds no controller running.
     */
    View miniPlayer;
    TextView miniTrackMainInfo;
    TextView miniTrackDetail;
    ProgressBar waitProgress;
    AppCompatImageView playPauseButton;
    AppCompatImageView trackArt;
    AppCompatImageView downloadButton;
    /**
     * Created in onCreate on the main thread; playMedia uses it to run its delayed play check 500
     * ms later.
     */
    Handler handler;
    InterstitialAdController interstitialAd;
    /**
     * Set only after bindPlayer registers this activity with MediaManager, and cleared by
     * unbindPlayer and onConnectionChanged; it keeps the activity from being added as a listener
     * twice.
     */
    boolean isControllerBound = false;
    ProgressDialog progressDialog;
    /**
     * Last item reported by onMediaChanged and null until the first report. It supplies the mini
     * player labels, the PaymentManager, the download intent extras and the item passed to the now
     * playing screen.
     */
    private MediaItem currentMedia;
    /**
     * A single receiver that handles both the purchase-success action and the purchase-failure
     * action; onCreate registers it under two separate filters.
     */
    private BroadcastReceiver purchaseReceiver;
    /**
     * Writes each broadcast item's saved flag into MediaDao; registered for the save-status action
     * only.
     */
    private BroadcastReceiver saveStatusReceiver;
    /**
     * Null means no signed-in user, which makes startDownload open sign-in first. It is loaded at
     * the end of onCreate and reloaded after a successful sign-in.
     */
    UserProfile userProfile;
    /**
     * Rebuilt by initPayment for the current item, with the previous one released first; also
     * released in onDestroy. It stays null while no user is loaded.
     */
    private PaymentManager paymentManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /*
     * Bind the player controller if running
     * */
    public void bindPlayer() {
        // Registers only when the controller is running and the activity is not yet bound. If the
        // activity is not bound and nothing is running, the mini player is hidden. When already
        // bound, nothing changes. Called from onResume and before each direct play.
        if (MediaManager.isRunning() && !isControllerBound) {
            MediaManager.getInstance(getApplicationContext()).addListener(this);
            isControllerBound = true;
        } else if (!isControllerBound) {
            hideMiniPlayer();
        }
    }


    /*
     * Open the bookmarks activity
     * and if the user has picked a video or audio
     * start playing it
     * */
    public void openBookmarks() {
        Intent intent = new Intent(getApplicationContext(), BookmarkActivity.class);
        // The picked item comes back under request code 1004, where audio goes to playMedia and
        // video opens the video player.
        startActivityForResult(intent, 1004);
    }

    /*
     * Open the downloads activity
     * */
    public void openDownloads() {
        Intent intent = new Intent(getApplicationContext(), DownloadsActivity.class);
        // Request code 1001 is shared with the station screen, and both return an item that
        // onActivityResult plays through playMedia.
        startActivityForResult(intent, 1001);
    }

    /*
     * Unbind the player controller
     * */
    public void unbindPlayer() {
        // The listener is removed only while the service still runs, but the flag is cleared
        // either way so a later bindPlayer can register again.
        if (MediaManager.isRunning() && isControllerBound) {
            MediaManager.getInstance(getApplicationContext()).removeListener(this);
        }
        isControllerBound = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch by request code: 1001 is the downloads or station screen, 1004 bookmarks, 1002
        // sign-in and 1003 the payment form. Any other code is ignored.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // Both 1001 and 1004 read the item from the "media_meta_data" extra; when that
                // extra is absent the result is null and nothing plays.
                MediaItem item = data.getParcelableExtra("media_meta_data");
                if (item != null) {
                    playMedia(item);
                }
            }
        } else if (requestCode == 1004) {
            // return from bookmarks activity
            if (resultCode == RESULT_OK) {
                MediaItem metaData = data.getParcelableExtra("media_meta_data");
                if (metaData != null) {
                    if (!metaData.isVideo()) {
                        playMedia(metaData);
                    } else {
                        VideoLauncher.startPlayerWithMetadata(this, metaData, true);
                    }
                }
            }
        } else if (requestCode == 1002) {
            // return for login
            String mediaId = null;
            // if user successfully logged in, proceed with download
            if (resultCode == RESULT_OK) {
                AppLog.info("successfully logged-in ... ");
                // Reloads the user that sign-in just stored so that initPayment builds a manager
                // and startDownload goes to the payment form instead of back to sign-in.
                userProfile = UserRepository.loadUser(getApplicationContext());
                initPayment();
                mediaId = currentMedia.getMediaId();

                // After sign-in the download resumes only when the current item has a media id;
                // otherwise a long toast reports the download failure.
                if (mediaId != null) {
                    startDownload();
                } else {
                    String msg = getResources().getString(AdUnitStrings.download_failed);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            } else {
                String msg = getResources().getString(AdUnitStrings.login_failed);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1003) {
            // return from payment form
            String videoId = data != null ? data.getStringExtra("purchase_title") : null;
            // With no result intent, the title defaults to null and the flag to false before both
            // are passed to the payment manager.
            boolean isPaid = data != null && data.getBooleanExtra("free", false);

            // An OK result reports success to the payment manager. Any other result with data
            // shows the failure dialog unless the form set "pending", and it reports the failure
            // either way. A non-OK result with no data does nothing.
            if (resultCode == RESULT_OK) {
                paymentManager.handlePurchaseResult(true, false, isPaid, videoId);
            } else {
                if (data != null) {
                    boolean payAsYouGo = data.getBooleanExtra("pending", false);
                    if (!payAsYouGo) {
                        showPurchaseFailedDialog();
                    }
                    paymentManager.handlePurchaseResult(false, false, isPaid, videoId);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(Id.drawer_layout);
        // A back press with the drawer open only closes the drawer; the next press falls through
        // to the default back handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(Layout.activity_home_navigation);

        TokenIntentService.start(getApplicationContext());

        // Create the Handler object (on the main thread by default)
        handler = new Handler();


        // Fields start null in a new instance, so the dialog is built on every creation; it can't
        // be dismissed by an outside touch or by back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(AdUnitStrings.purchasing));
        }

        // Payment sync starts only when a user is already stored.
        if (UserRepository.loadUser(getApplicationContext()) != null) {
            PaymentSyncIntentService.start(getApplicationContext());
        }


        View adContainer = findViewById(Id.home_bottom_ad);
        // Forcing the container width to match the parent lets the banner span the full screen
        // width.
        adContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        bannerAd = new AdView(getApplicationContext());
        AdSize adSize = AdSize.BANNER;
        // The ad size stays BANNER unless remote config returns exactly "SMART_BANNER"; the equals
        // check is case sensitive, so "smart_banner" keeps BANNER.
        if (RemoteConfigManager.getAdBannerType().equals("SMART_BANNER")) {
            adSize = AdSize.SMART_BANNER;
        }

        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId(getResources().getString(AdUnitStrings.main_banner_ad_unit_id));
        ((FrameLayout) adContainer).addView(bannerAd);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // Must run before the miniPlayer click listener is set further down, because that listener
        // needs the view initViews looks up.
        initViews();

        // The controller takes the remote pop-up interval, and onStationChosen checks canShow
        // before each show.
        interstitialAd = new InterstitialAdController(getApplicationContext(),
                getResources().getString(AdUnitStrings.interstitial_programs_ad_unit_id),
                HomeActivity.class.getSimpleName(), RemoteConfigManager.getPopUpAdInterval());

        getIntent().getBooleanExtra("media_notification", false);


        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(Id.home_tool_bar);
        setSupportActionBar(toolbar);

        // create an adapter for tabs
        ViewPager viewPager = findViewById(Id.home_pager);
        // The adapter supplies the station fragments, and the tab layout below takes its tabs from
        // this pager.
        setupPager(viewPager);

        // Put the TabLayout from the view into a variable.
        TabLayout tabLayout = findViewById(Id.home_tab);
        // Give the TabLayout the ViewPager.
        tabLayout.setupWithViewPager(viewPager);

        DrawerLayout drawerLayout = findViewById(Id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the DrawerLayout. syncState makes the icon
        // match whether the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, AdUnitStrings.navigation_drawer_open, AdUnitStrings.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(Id.nav_view);
        // Drawer item clicks are routed to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);


        miniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes currentMedia exactly as the last onMediaChanged left it.
                NowPlayingActivity.open(HomeActivity.this, currentMedia);
            }
        });

        // Receives broadcasts sent through LocalBroadcastManager, so it runs on the main thread
        // and may touch views directly.
        purchaseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // check for null.
                if (intent.getAction() == null)
                    return;
                // Extract data included in the Intent
                if (intent.getAction().equals("item_purchased")) {
                    boolean purchaseStatus = intent.getBooleanExtra("success", false);
                    String mediaId = intent.getStringExtra("media_id");

                    AppLog.debug(String.format(Locale.US, "item purchased status=%s id=%s", purchaseStatus, mediaId));

                    // Only a successful purchase of the media currently shown refreshes payment
                    // state and the download button; with no media shown nothing is refreshed.
                    if (purchaseStatus && mediaId != null && currentMedia != null && mediaId.equals(currentMedia.getMediaId())) {
                        initPayment();
                        updateDownloadButton();
                    }
                } else if (intent.getAction().equals("purchase_fortumo_failed")) {
                    // The failure dialog is shown whichever item is current.
                    showPurchaseFailedDialog();
                }
            }
        };

        // Each broadcast opens the DAO, saves the item with its flag (default false) and closes
        // the DAO again, so no connection stays open between broadcasts.
        saveStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // check for null.
                if (intent.getAction() == null)
                    return;

                // Extract data included in the Intent
                if (intent.getAction().equals("media_item_save_status")) {
                    MediaDao mediaDao = new MediaDao(getApplicationContext());
                    mediaDao.open();

                    MediaItem item = intent.getParcelableExtra("media_metadata");
                    boolean saveStatus = intent.getBooleanExtra("media_item_status", false);

                    mediaDao.save(item, saveStatus);
                    mediaDao.close();
                }
            }
        };


        // The same purchase receiver is registered under two filters so both actions reach it; the
        // single unregister call for it in onDestroy drops both registrations.
        IntentFilter intentFilter = new IntentFilter("item_purchased");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(purchaseReceiver, intentFilter);

        intentFilter = new IntentFilter("purchase_fortumo_failed");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(purchaseReceiver, intentFilter);

        intentFilter = new IntentFilter("media_item_save_status");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(saveStatusReceiver, intentFilter);

        // Loaded only after the receivers are registered, so a receiver firing before this line
        // sees a null user.
        userProfile = UserRepository.loadUser(getApplicationContext());

        // handle deep links
        handleDeepLink();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(LayoutsAndMenus.home_navigation, menu);
        // The reward menu item is hidden unless remote config enables rewards.
        MenuItem surpriseItem = menu.findItem(Id.action_surprise);
        if (!RemoteConfigManager.isShowReward()) {
            surpriseItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop receiving playback callbacks, release both ad and payment
        // controllers, then drop the local broadcast receivers registered in onCreate.
        unbindPlayer();
        interstitialAd.release();
        if (paymentManager != null) {
            paymentManager.release();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(purchaseReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(saveStatusReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the launch intent, and
        // handleDeepLink, which runs only from onCreate, never sees a later intent.
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // check if user selected the telegram channel.
        if (id == Id.action_telegram) {
            // Opens the channel link from resources with a generic view intent.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(AdUnitStrings.telegram_channel_link)));
            startActivity(intent);
            return true;
        }

        // check if user selected reward item
        if (id == Id.action_surprise) {
            // let's check if we have a network with the user ;)
            if (NetworkUtils.isConnected(getApplicationContext())) {
                // load the surprise activity and see what's good
                Intent intent = new Intent(getApplicationContext(), RewardActivity.class);
                // The reward screen opens only when a network is connected; otherwise a short
                // toast shows. The item counts as handled in both cases.
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Items not matched above, such as the drawer toggle, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on every resume restores player callbacks when the activity returns and hides
        // the mini player if playback has ended meanwhile.
        bindPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Plays the item through MediaManager.
     *
     * @param item the item to play
     */
    public void playMedia(final MediaItem item) {
        // There are two paths. If the manager reports connected, a one-off listener is added and
        // connect is called; its connection callback checks again after 500 ms and plays with the
        // last argument true. Otherwise the item plays at once with false.
        MediaManager manager = MediaManager.getInstance(getApplicationContext());

        if (manager.isConnected()) {
            manager.addListener(new MediaManager.PlaybackListener() {
                @Override
                public void onConnectionChanged() {
                    // wait half a second before starting the controller
                    final Runnable r = new Runnable() {
                        public void run() {
                            // check again ...
                            AppLog.debug("Is controller alive? --> " + MediaManager.isRunning());
                            // If the controller started during the delay, this path does not bind
                            // or play the item.
                            if (!MediaManager.isRunning()) {
                                MediaManager manager = MediaManager.getInstance(getApplicationContext());
                                bindPlayer();
                                manager.play(getApplicationContext(), createNowPlayingIntent(), item, true);
                            }
                        }
                    };
                    // Posting to the main-thread handler delays the check by 500 ms.
                    handler.postDelayed(r, 500);
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // ignore
                }

                @Override
                public void onMediaChanged(MediaItem item) {
                    // ignore
                }
            });
            // start the connection ...
            manager.connect();
        } else {
            // bindPlayer runs before play, so at this point it registers only if the controller is
            // already running; otherwise it hides the mini player until a later bind.
            bindPlayer();
            manager.play(getApplicationContext(), createNowPlayingIntent(), item, false);
        }
    }


    @Override
    public void onConnectionChanged() {
        // Clearing the flag without removing the listener lets the next bindPlayer register again.
        hideMiniPlayer();
        isControllerBound = false;
    }

    private PendingIntent createNowPlayingIntent() {
        // Reopens this activity with the "media_notification" flag set; MediaManager receives it
        // with each play request.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("media_notification", true);

        // create a new task stack to deliver the intent
        TaskStackBuilder stack = TaskStackBuilder.create(getApplicationContext());

        stack.addNextIntent(intent);

        // With request code 0 and FLAG_UPDATE_CURRENT, every call returns the same PendingIntent
        // with its extras refreshed rather than a new one.
        return stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /*
     * init player views
     * */
    public void initViews() {
        // All mini player views are looked up here; tintProgressBar must come after waitProgress
        // is set, since it reads its drawable.
        miniPlayer = findViewById(Id.mimi_include_);
        miniTrackMainInfo = findViewById(Id.mini_track_main_info);
        miniTrackDetail = findViewById(Id.mini_track_detail);
        waitProgress = findViewById(Id.station_wait_progress);
        tintProgressBar();
        playPauseButton = findViewById(Id.mini_play_pause);
        trackArt = findViewById(Id.track_art);
        downloadButton = findViewById(Id.mini_download);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored when no controller is running.
                if (MediaManager.isRunning()) {
                    MediaManager manager =
                            MediaManager.getInstance(getApplicationContext());
                    manager.togglePlayPause();
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check play services.
                if (AppUtils.isPlayServicesAvailable(getApplicationContext())) {
                    if (AppUtils.hasEnoughFreeSpace(getApplicationContext())) {
                        startDownload();
                    } else {
                        showDownloadError(getResources().getString(AdUnitStrings.storage_warning));
                    }
                } else {
                    showDownloadError(getResources().getString(AdUnitStrings.unable_to_download));
                }
            }
        });

    }

    /**
     * Add the StationFragment here
     *
     * @param viewPager view pager for sliding screens
     */
    private void setupPager(ViewPager viewPager) {
        // The adapter uses the support fragment manager, so the pager fragments are kept across
        // configuration changes by that manager.
        StationPagerAdapter adapter = new StationPagerAdapter(
                getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onMediaStateChanged(MediaItem item, boolean playing) {
        // Only a playing state acts: either branch opens the video player with the item, and a
        // non-playing state does nothing.
        if (playing) {
            if (item.isLive()) {
                VideoLauncher.startPlayerWithMetadata(this, item, true);
            } else {
                VideoLauncher.startPlayerWithMetadata(this, item, true);
            }
        }
    }

    @Override
    public void onStreamSelected(Category category) {
        // Opens the category list with the category, the base URL, the original-stream-URL remote
        // flag, the fixed type "music" and the main_app flag.
        Intent intent = new Intent(HomeActivity.this, MediaCategoryActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("endpoint_address", BaseUrlProvider.getBaseUrl());
        intent.putExtra("original_stream_url", RemoteConfigManager.isUseOriginalStreamUrl());
        intent.putExtra("type", "music");
        intent.putExtra("main_app", true);
        startActivity(intent);
    }

    @Override
    public void onStationChosen(Station station) {
        String type = station.getType();

        // A radio station with no stream URL opens StationActivity after a possible interstitial.
        // A station with a URL gets the stream choice dialog, and a non-radio station with no URL
        // opens directly. For example, type RADIO with a URL shows the dialog.
        if (TextUtils.isEmpty(station.getStreamUrl()) && type != null
                && type.equals(Station.StationType.RADIO.toString())) {
            // show interstitial ads.
            if (interstitialAd.canShow()) {
                // The interstitial shows only when the controller allows it, before the station
                // screen starts.
                interstitialAd.show();
            }

            Intent stationIntent = new Intent(getApplicationContext(),
                    StationActivity.class);
            stationIntent.putExtra("station_name", station.getName());
            stationIntent.putExtra("station_id", station.getId());
            stationIntent.putExtra("covert_art", station.getCoverArt());
            stationIntent.putExtra("frequency", station.getFrequency());

            // add stream urls.
            stationIntent.putExtra("stream_url", station.getStreamUrl());
            stationIntent.putExtra("stream_format", station.getStreamFormat());


            // Request code 1001 sends the returned item through playMedia in onActivityResult.
            startActivityForResult(stationIntent, 1001);
        } else {
            if (!TextUtils.isEmpty(station.getStreamUrl())) {
                /// user should decide which URL to play ...
                FragmentManager fm = getSupportFragmentManager();

                // The dialog lets the user choose which of the station's URLs to play.
                StreamChoiceDialog dialog = StreamChoiceDialog.newInstance(station);

                dialog.show(fm, StreamChoiceDialog.TAG);
            } else {
                // With no stream URL and a non-radio type, the station opens without asking.
                StreamChoiceDialog.openStation(this, station);
            }
        }
    }

    private void showDownloadError(String message) {
        // Warning dialog titled "download"; its OK button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage(message)
                .setTitle(getResources().getString(AdUnitStrings.download));
        builder.setIcon(Drawables.ic_warn);
        builder.setPositiveButton(getResources().getString(AdUnitStrings.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing ...
            }
        });
        builder.create().show();

    }

    private void tintProgressBar() {
        // Below Lollipop, the drawable is wrapped by DrawableCompat to tint it and then unwrapped
        // back into the bar. From Lollipop on, an SRC_IN color filter recolors the existing
        // drawable in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(
                    waitProgress.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getApplicationContext(), Attr.colorPrimary));
            waitProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            waitProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), Attr.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Progress is visible?
     * Then we are buffering videos or audio.
     * <p>
     * It will be visible whenever a request is made to
     * stream.
     *
     * @param isBuffering perform this action
     */
    private void updatePlayerControls(boolean isBuffering, boolean isPlaying, boolean isLiveStream) {
        // Refreshes the download button first. While buffering, the spinner replaces the
        // play/pause button so the stream can't be paused mid-buffer. The icon shows pause when
        // playing and play otherwise.
        updateDownloadButton();
        if (isBuffering) {
            waitProgress.setVisibility(View.VISIBLE);
            // ensure the user can't pause the stream whenever
            // player is buffering.
            playPauseButton.setVisibility(View.GONE);
        } else {
            playPauseButton.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.GONE);
        }

        // change image status
        if (isPlaying) {
            playPauseButton.setImageDrawable(VectorDrawableCompat.create(
                    getResources(),
                    Drawables.ic_pause_black_24dp, null));
        } else {
            playPauseButton.setImageDrawable(VectorDrawableCompat.create(
                    getResources(),
                    Drawables.ic_play_arrow_black_24dp, null));
        }
    }

    /**
     * Use the controller broadcast state
     * to keep tract of player progress
     *
     * @param state the state of the player
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        // With no current media, playback is treated as live.
        boolean isLive = true;
        if (currentMedia != null) {
            isLive = currentMedia.isLive();
        }

        // PLAYING shows the pause icon, PAUSED the play icon, and BUFFERING or CONNECTING the
        // spinner. ERROR, NONE or STOPPED hide the player, and any other state, such as
        // fast-forwarding, leaves the views as they are.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            showMiniPlayer();
            updatePlayerControls(false, true, isLive);
        } else if (state == PlaybackStateCompat.STATE_PAUSED) {
            showMiniPlayer();
            updatePlayerControls(false, false, isLive);
        } else if (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_CONNECTING) {
            showMiniPlayer();
            // ensure progress is visible
            updatePlayerControls(true, false, isLive);
        } else if (state == PlaybackStateCompat.STATE_ERROR || state == PlaybackStateCompat.STATE_NONE
                || state == PlaybackStateCompat.STATE_STOPPED) {
            hideMiniPlayer();
        }
    }

    /**
     * A new song is played!
     * <p>
     * Update mini player controls
     *
     * @param mediaItem the new media item played.
     */
    @Override
    public void onMediaChanged(MediaItem mediaItem) {

        // update payment only if item has changed.
        if (mediaItem != null && !mediaItem.equals(currentMedia)) {
            // Assigned before initPayment because initPayment builds the PaymentManager from
            // currentMedia. When currentMedia is null, equals returns false, so the first non-null
            // item always triggers it.
            currentMedia = mediaItem;

            // payment
            initPayment();
        }

        // change the item.
        currentMedia = mediaItem;


        if (mediaItem != null) {
            // set main info
            miniTrackMainInfo.setText(currentMedia.getProgramName());
            // The detail line shows the item's frequency under the program name.
            miniTrackDetail.setText(currentMedia.getFrequency());
            // load cover.
            RequestBuilder<Drawable> request
                    = Glide.with(getApplicationContext())
                    .load(mediaItem.getCoverArt());


            // The radio icon is shown while Glide loads the cover art into the track image.
            request.apply(new RequestOptions().placeholder(Drawables.ic_big_white_radio));
            request.into(trackArt);

        }

        // Runs for every report, null included, so visibility follows the item and its new payment
        // manager.
        updateDownloadButton();
    }

    private void showMiniPlayer() {
        miniPlayer.setVisibility(View.VISIBLE);
    }

    private void hideMiniPlayer() {
        miniPlayer.setVisibility(View.GONE);
    }


    /*
     * Download the current media item.
     * */
    private void startDownload() {
        // With no user, sign-in opens under 1002, and its OK result reloads the user and calls
        // back here. Otherwise the payment form opens under 1003 with the user id and the current
        // item's name, id, link and schedule, so currentMedia must be set.
        if (userProfile == null) {
            startActivityForResult(new Intent(getApplicationContext(), SignInActivity.class), 1002);
        } else {
            Intent intent = new Intent(getApplicationContext(), SelmetixPaymentActivity.class);
            intent.putExtra("user_id", userProfile.getId());
            intent.putExtra("title", currentMedia.getProgramName());
            intent.putExtra("media_id", currentMedia.getMediaId());
            intent.putExtra("media_url", currentMedia.getLink());
            intent.putExtra("data", currentMedia.getSchedule());
            startActivityForResult(intent, 1003);
        }
    }

    /*
     * init payment and pass the current user
     */

    private void initPayment() {
        // The old manager is released before any replacement; when no user is loaded, no new
        // manager is built.
        AppLog.debug("initializing payment process");

        if (paymentManager != null) {
            paymentManager.release();
        }
        if (userProfile != null) {
            paymentManager = new PaymentManager(getApplicationContext(),
                    DownloadsActivity.class.getName(),
                    BaseUrlProvider.getBaseUrl(),
                    userProfile.getId(),
                    currentMedia);
        }
    }

    /**
     * Show a dialog to user showing failed purchase
     */
    private void showPurchaseFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        // Message and title are passed as resource ids, which the builder resolves itself.
        builder.setMessage(AdUnitStrings.purchase_failed)
                .setTitle(AdUnitStrings.purchase);
        builder.setIcon(Drawables.ic_warn);
        builder.setPositiveButton(getResources().getString(AdUnitStrings.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing ...
            }
        });
        builder.create().show();

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each matched item closes the drawer before acting. Returning true marks every selection
        // handled, including ids matched by no branch.
        int id = item.getItemId();

        DrawerLayout drawerLayout = findViewById(Id.drawer_layout);


        if (id == Id.nav_share) {
            drawerLayout.closeDrawer(Gravity.START);
            try {
                // Shares plain text made of the share text and the share link joined by a newline;
                // if no app can receive it, the error is only logged.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s", getResources().getString(AdUnitStrings.app_share_link_text), getResources().getString(AdUnitStrings.app_share_link)));
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } catch (ActivityNotFoundException e) {
                AppLog.error("no app is found open a url :(");
            }

        } else if (id == Id.nav_rate) {
            drawerLayout.closeDrawer(Gravity.START);
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage(getResources().getString(AdUnitStrings.rate_description))
                    .setTitle(getResources().getString(AdUnitStrings.enjoying));
            builder.setPositiveButton(getResources().getString(AdUnitStrings.okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Builds a market URI from this package name; without a store app the
                        // exception is logged and the dialog simply closes.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                                getApplicationContext().getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        AppLog.error(e);
                    }
                }
            });
            // Choosing "later" only shows a long toast.
            builder.setNegativeButton(getResources().getString(AdUnitStrings.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(AdUnitStrings.cool),
                            Toast.LENGTH_LONG).show();
                }
            });
            builder.create().show();
        } else if (id == Id.nav_downloads) {
            drawerLayout.closeDrawer(Gravity.START);
            openDownloads();
        } else if (id == Id.nav_saved) {
            drawerLayout.closeDrawer(Gravity.START);
            openBookmarks();
        } else if (id == Id.nav_about) {
            drawerLayout.closeDrawer(Gravity.START);
            // The about dialog is shown through the support fragment manager under its own tag.
            AboutDialogFragment fragment = new AboutDialogFragment();
            fragment.show(getSupportFragmentManager(), AboutDialogFragment.TAG);
        } else if (id == Id.nav_privacy) {
            drawerLayout.closeDrawer(Gravity.START);
            try {
                // Opens the privacy policy link from resources; a missing browser is logged.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getApplicationContext().getString(AdUnitStrings.privacy_policy_link))));
            } catch (ActivityNotFoundException e) {
                AppLog.error(e);
            }
        } else if (id == Id.nav_settings) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        }
        return true;
    }


    /*
      Show the download button only for non-live media
      that has no payment manager or a pending one
     */
    private void updateDownloadButton() {
        // Does nothing while no item is current. Live items always hide the button. A non-live
        // item shows it when there is no payment manager or the manager is pending, so a non-live
        // item with no user, and hence no manager, shows it.
        if (currentMedia != null) {
            boolean showDownload = true;

            if (!currentMedia.isLive()) {
                if (paymentManager != null && !paymentManager.isPending()) {
                    showDownload = false;
                }
            } else {
                showDownload = false;
            }
            downloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * User has clicked a deep link
     * handle the URL.
     */
    private void handleDeepLink() {
        // Resolves a dynamic link from the launch intent. The listeners are scoped to this
        // activity so they are removed when it stops. Failures are only logged.
        FirebaseDynamicLinks
                .getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        // Get deep link from result (may be null if no link is found)
                        if (data != null) {
                            Uri deepLink = data.getLink();
                            // Only a parsed item that is both non-live and a video opens the video
                            // player; anything else is ignored.
                            MediaItem item = MediaItemFactory.parseUri(getApplicationContext(), deepLink);

                            if (item != null && !item.isLive() && item.isVideo()) {
                                VideoLauncher.startPlayerWithMetadata(HomeActivity.this, item, true);
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLog.error(e);
                    }
                });
    }
}
