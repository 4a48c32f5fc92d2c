/*
 * Walks the app from the splash screen through HomeActivity and the screens it opens, using the
 * test server and Robolectric's record of started activities. Every HomeActivity is built through
 * home(), which sets it up and keeps its controller in homes. tearDown later pauses, stops and
 * destroys each kept controller. It also cancels scheduled jobs, lets a running MediaManager
 * reconnect with its playback service delivered, and stops Glide. Other screens are followed by
 * taking their started intents and feeding their results back with receiveResult.
 */
package com.selmetix.plus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.material.tabs.TabLayout;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.R;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.data.UserRepository;
import com.selmetix.plus.database.DownloadDao;
import com.selmetix.plus.feed.MediaFeedFragment;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.media.MediaManager;
import com.selmetix.plus.media.MediaPlaybackService;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.ui.fragments.AboutDialogFragment;
import com.selmetix.plus.ui.fragments.HubFragment;
import com.selmetix.plus.ui.fragments.StreamChoiceDialog;
import com.selmetix.plus.util.MediaItemFactory;
import com.selmetix.plus.video.ui.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import standin.api.ApiServer;
import standin.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {

    private Application app;
    private ApiServer server;
    private final Hosting<MediaPlaybackService> playback = new Hosting<>(MediaPlaybackService.class);
    /**
     * Collects every home controller that is set up, including recreated ones, so tearDown can
     * shut each of them down.
     */
    private final List<ActivityController<? extends HomeActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancelAll();
        for (ActivityController<? extends HomeActivity> controller : homes) {
            controller.pause().stop().destroy();
        }
        if (MediaManager.isRunning()) {
            MediaManager.getInstance(app).connect();
            playback.deliver();
        }
        Glide.tearDown();
    }

    private HomeActivity home() {
        return home(Robolectric.buildActivity(HomeActivity.class));
    }

    private HomeActivity home(ActivityController<? extends HomeActivity> controller) {
        homes.add(controller.setup());
        // Returns the activity of the controller just added, which is the one setup built.
        return homes.get(homes.size() - 1).get();
    }

    private static RecyclerView stations(HomeActivity home) {
        ViewPager pager = home.findViewById(Id.home_pager);
        // The radio list lives in the pager's first child, so the first page must already be laid
        // out.
        return pager.getChildAt(0).findViewById(Id.station_list);
    }

    private static DialogFragment dialog(HomeActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(StreamChoiceDialog.TAG);
    }

    private static Class<?> started(Activity activity) {
        try {
            // Consumes the next recorded start, so each call moves one step along the queue. A
            // class that cannot be found fails the test as an AssertionError.
            return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartGoesThroughTheIntroLaterStartsGoHome() {
        // On a first run the splash screen leads to the intro.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(IntroActivity.class, started(splash));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Presses next, then done, the way a user finishes the intro.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(HomeActivity.class, started(intro));
        assertTrue(intro.isFinishing());

        // After the intro has been finished, a new splash goes straight to HomeActivity.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class, started(splash));
    }

    @Test
    public void homeListsTheTabsAndTheRadioStations() {
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(Id.home_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Radio", tabs.getTabAt(0).getText().toString());
        RecyclerView list = stations(home);
        // Waits until all four stations are loaded and row 0 is bound before reading its name.
        Hosting.until(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Entoto FM", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.selmetix.plus.R.id.station_name)).getText().toString());

        // the music tab shows the video hub, the drama tab its feed
        ((ViewPager) home.findViewById(Id.home_pager)).setCurrentItem(2);
        // Page 2 holds the hub with 3 sections and page 3 the feed with at least 10 items. Each
        // wait first checks the view exists, because a page's views appear only once the pager
        // creates it.
        Hosting.until(() -> home.findViewById(Id.hub_list) != null
                && ((RecyclerView) home.findViewById(Id.hub_list)).getAdapter().getItemCount() == 3);
        ((ViewPager) home.findViewById(Id.home_pager)).setCurrentItem(3);
        Hosting.until(() -> home.findViewById(Id.media_feed_) != null
                && ((RecyclerView) home.findViewById(Id.media_feed_)).getAdapter().getItemCount() >= 10);
    }

    @Test
    public void aHiddenTabLeavesEveryPageUnderItsTitle() {
        // Edits the config manager's static map by reflection before home() runs, so the TV tab is
        // already hidden when the tabs are built.
        Map<String, String> config = ReflectionHelpers.getStaticField(RemoteConfigManager.class, "values");
        config.put("show_tv_tab", "false");
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(Id.home_tab);
        // With TV hidden, Music is at index 1, and pages 1 and 2 are the hub and the feed, so each
        // page stays under its own title.
        assertEquals("Music", tabs.getTabAt(1).getText().toString());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(Id.home_pager)).getAdapter();
        assertTrue(pages.getItem(1) instanceof HubFragment);
        assertTrue(pages.getItem(2) instanceof MediaFeedFragment);
    }

    @Test
    public void aRecreatedHomeRetriesThroughTheLoaderItKept() {
        // An empty response makes the first page show its retry block.
        server.setEmpty(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        ViewPager firstPager = home(controller).findViewById(Id.home_pager);
        Hosting.until(() -> firstPager.getChildAt(0).findViewById(Id.retry_block).getVisibility() == View.VISIBLE);

        // recreate replaces the activity on the same controller. The new instance must show retry
        // again and reload when the button is pressed.
        controller.recreate();
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(Id.home_pager);
        Hosting.until(() -> pager.getChildAt(0).findViewById(Id.retry_block).getVisibility() == View.VISIBLE);
        server.setEmpty(false);
        pager.getChildAt(0).findViewById(Id.loading_retry_btn).performClick();
        Hosting.until(() -> stations(home).getAdapter().getItemCount() == 4);

        // a purchase heard while no media is shown changes nothing
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("item_purchased")
                .putExtra("success", true).putExtra("media_id", "rec-1-05"));
        // Runs the main looper so the local broadcast is handled before the mini download button
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(Id.mini_download).getVisibility());
    }

    @Test
    public void anEmptyListOffersRetryAndRetryReloads() {
        server.setEmpty(true);
        HomeActivity home = home();
        ViewPager pager = home.findViewById(Id.home_pager);
        View retry = pager.getChildAt(0).findViewById(Id.retry_block);
        // Polls because the retry block becomes visible only after the empty load has finished.
        Hosting.until(() -> retry.getVisibility() == View.VISIBLE);

        server.setEmpty(false);
        pager.getChildAt(0).findViewById(Id.loading_retry_btn).performClick();
        RecyclerView list = stations(home);
        Hosting.until(() -> list.getAdapter().getItemCount() == 4);
        // A successful reload hides the retry block again.
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void liveStationPlaysAndTheMiniPlayerFollowsIt() {
        HomeActivity home = home();
        RecyclerView list = stations(home);
        Hosting.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Picks the third station, which opens the stream-choice dialog.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Hosting.until(() -> dialog(home) != null && dialog(home).getDialog() != null);
        dialog(home).getDialog().findViewById(Id.live_choice).performClick();

        // Choosing the live stream starts playback, and the service is delivered so the mini
        // player can follow it.
        playback.deliver();
        View miniPlayer = home.findViewById(Id.mimi_include_);
        Hosting.until(() -> miniPlayer.getVisibility() == View.VISIBLE
                && home.findViewById(Id.mini_play_pause).getVisibility() == View.VISIBLE);
        assertEquals("Merkato FM", ((TextView) home.findViewById(Id.mini_track_main_info)).getText().toString());
        // A live station shows no download button in the mini player.
        assertEquals(View.GONE, home.findViewById(Id.mini_download).getVisibility());

        miniPlayer.performClick();
        assertEquals(NowPlayingActivity.class, started(home));
    }

    @Test
    public void drawerScreensReturnWhatThenPlays() throws Exception {
        HomeActivity home = home();
        // The saved entry opens the bookmarks screen for a result.
        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_saved));
        Intent bookmarks = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BookmarkActivity.class.getName(), bookmarks.getComponent().getClassName());
        MediaItem clip = MediaItemFactory.createProgramItem(app, "clip-001", "Tizita vol. 1", "Tizita vol. 1", "",
                server.fileUrl("media/clip-001.mp4?bytes=64000"), null, new Date(), MediaCategory.MUSIC,
                StreamType.DEFAULT, true);
        // Feeding a video item back as the bookmarks result opens the video player.
        shadowOf(home).receiveResult(bookmarks, Activity.RESULT_OK, new Intent().putExtra("media_meta_data", clip));
        assertEquals(VideoPlayerActivity.class, started(home));

        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_downloads));
        Intent downloads = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        MediaItem program = new MediaItem("rec-1-04");
        program.setProgramName("Morning show");
        // Writes 32000 zero bytes into app storage and gives the program that path as its local
        // uri.
        File file = new File(app.getFilesDir(), "rec-1-04.mp3");
        Files.write(file.toPath(), new byte[32000]);
        program.setLocalUri(file.getPath());
        program.setCategory(MediaCategory.RADIO);
        shadowOf(home).receiveResult(downloads, Activity.RESULT_OK, new Intent().putExtra("media_meta_data", program));
        // An audio item returned from downloads starts the playback service rather than another
        // screen.
        assertNotNull(playback.deliver());
        Hosting.until(() -> MediaManager.isActive());
    }

    @Test
    public void drawerAndMenuOpenTheirLinksAndScreens() {
        HomeActivity home = home();
        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_share));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.app_share_link)));

        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_rate));
        // Confirming the rate dialog opens the store page for this package once the looper has
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.selmetix.plus",
                shadowOf(home).getNextStartedActivity().getData().toString());

        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_privacy));
        assertEquals(app.getString(R.string.privacy_policy_link),
                shadowOf(home).getNextStartedActivity().getData().toString());
        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_settings));
        assertEquals(SettingsActivity.class, started(home));

        home.onNavigationItemSelected(new RoboMenuItem(Id.nav_about));
        // Idling commits the about dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment about = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(AboutDialogFragment.TAG);
        assertEquals("1.0", ((TextView) about.getDialog().findViewById(Id.app_version)).getText().toString());
        about.getDialog().findViewById(Id.contact_us_).performClick();
        // The contact action starts a chooser; the mailto intent is nested inside it as
        // EXTRA_INTENT.
        Intent contact = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + app.getString(R.string.contact_email), contact.getData().toString());

        shadowOf(home).clickMenuItem(Id.action_telegram);
        assertEquals(app.getString(R.string.telegram_channel_link),
                shadowOf(home).getNextStartedActivity().getData().toString());
        shadowOf(home).clickMenuItem(Id.action_surprise);
        assertEquals(RewardActivity.class, started(home));
    }

    @Test
    public void downloadButtonAsksForSignInThenStartsThePurchaseCheck() {
        HomeActivity home = home();
        MediaItem program = MediaItemFactory.createStationProgramItem(app, "rec-1-05", "Entoto FM", "Morning show",
                "Abebe", server.fileUrl("media/rec-1-05.mp3?bytes=32000"), null,
                new GregorianCalendar(2019, Calendar.AUGUST, 2).getTime(), MediaCategory.RADIO, StreamType.DEFAULT, false);
        // A dated program that can be downloaded, unlike a live station, so the mini download
        // button appears.
        home.playMedia(program);
        playback.deliver();
        View download = home.findViewById(Id.mini_download);
        Hosting.until(() -> download.getVisibility() == View.VISIBLE);

        download.performClick();
        // With no user saved, the click asks for sign-in first.
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        // The user saved before the sign-in result is the one whose id the purchase check carries.
        UserRepository.saveUser(app, "user-3", "abebe@example.com", null, null, null);
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Intent check = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelmetixPaymentActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("rec-1-05", check.getStringExtra("media_id"));
        assertEquals("user-3", check.getStringExtra("user_id"));

        // the free item's check ends in its download, titled with the recording's date
        SelmetixPaymentActivity activity = Robolectric.buildActivity(SelmetixPaymentActivity.class, check).setup().get();
        Hosting.until(activity::isFinishing);
        // Passes the check's own result code and intent back to home, as the system would.
        shadowOf(home).receiveResult(check, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        DownloadDao downloads = new DownloadDao(app);
        downloads.open();
        // The stored title is the program name followed by the recording's date as the app formats
        // it.
        assertEquals("Morning show - ሐምሌ 26", downloads.getById("rec-1-05").getTitle());
        downloads.close();
    }

    @Test
    public void deepLinkToAVideoOpensThePlayer() throws Exception {
        MediaItem clip = MediaItemFactory.createProgramItem(app, "clip-002", "Tizita vol. 2", "Tizita vol. 2", "",
                server.fileUrl("media/clip-002.mp4?bytes=64000"), null, new Date(), MediaCategory.MUSIC,
                StreamType.DEFAULT, true);
        // Wraps the clip's share URI as the link query parameter of an outer URL.
        Uri link = Uri.parse("https://links.example/").buildUpon()
                .appendQueryParameter("link", clip.buildUri(app.getString(R.string.share_site)).toString()).build();
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // Asks the package manager which activity handles the VIEW intent, then builds that class
        // as a HomeActivity subclass.
        String name = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        HomeActivity home = home(Robolectric.buildActivity(Class.forName(name).asSubclass(HomeActivity.class), view));
        // Waits because the player is started only after the link has been processed.
        Hosting.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("clip-002", ((MediaItem) player.getParcelableExtra("media_metadata")).getMediaId());
    }
}
