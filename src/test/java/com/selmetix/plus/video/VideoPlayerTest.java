/*
 * Robolectric tests of the video player activity. The player is started either from the intent a
 * launcher helper fires from a plain host activity, or from a shared link resolved through the
 * package manager. The tests check the shown title and hidden controls, the saved-status broadcast
 * from the star button, the interstitial count, sharing, a live station layout, the
 * storage-permission path to the download manager, and that a clip that fails to load closes the
 * player. Each opening helper stores its controller in the shared field, so tearDown can take down
 * whichever player the test opened last.
 */
package com.selmetix.plus.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.InterstitialAd;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.R;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.api.Station;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.util.MediaItemFactory;
import com.selmetix.plus.util.VideoLauncher;
import com.selmetix.plus.video.ui.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private Application app;
    private ApiServer server;
    /**
     * The type is a wildcard because openLink builds whatever VideoPlayerActivity subclass the
     * manifest resolves for the link.
     */
    private ActivityController<? extends VideoPlayerActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        // Skips tests that opened no player, and players the test itself already destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the same music item every time, with only the media link varying; the tests below
     * check its id and title.
     */
    private MediaItem clip(String link) {
        return MediaItemFactory.createProgramItem(app, "clip-003", "Tizita vol. 3", "Tizita vol. 3", "", link,
                server.fileUrl("img/clip-003.png?color=3366CC"), new Date(), MediaCategory.MUSIC,
                StreamType.DEFAULT, true);
    }

    /**
     * Opens the player from the intent the app started, as the system would.
     */
    private VideoPlayerActivity openStarted(Activity from) {
        // getNextStartedActivity also removes the intent from the host's queue, so each call sees
        // only the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Opens a link in the activity the system resolves for it.
     */
    private VideoPlayerActivity openLink(Uri link) throws ClassNotFoundException {
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // Resolves the activity declared for the link as the system would, so the test also covers
        // the manifest's intent filter; asSubclass below throws if that activity is not a player.
        String name = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(VideoPlayerActivity.class), view).setup();
        return controller.get();
    }

    @Test
    public void clipPlaysStarIsBroadcastAndInterstitialShows() {
        // Read before starting, so the wait below needs a showing caused by this test rather than
        // by an earlier one.
        int shown = InterstitialAd.shownCount();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLauncher.startPlayerWithMetadata(home, clip(server.fileUrl("media/clip-003.mp4?bytes=64000")), true);
        VideoPlayerActivity player = openStarted(home);

        assertEquals("Tizita vol. 3", ((TextView) player.findViewById(R.id.m_title)).getText().toString());
        Hosting.until(() -> player.findViewById(R.id.video_loading_progress).getVisibility() == View.GONE);
        Hosting.until(() -> InterstitialAd.shownCount() > shown);

        final List<Intent> saved = new ArrayList<>();
        // Registered before the star click, so the save broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.add(intent);
            }
        }, new IntentFilter("media_item_save_status"));
        player.findViewById(R.id.m_star).performClick();
        // The player is paused and stopped before the wait, so a broadcast sent on either the
        // click or the stop meets it.
        controller.pause().stop();
        Hosting.until(() -> !saved.isEmpty());
        assertTrue(saved.get(0).getBooleanExtra("media_item_status", false));
        assertEquals("clip-003", ((MediaItem) saved.get(0).getParcelableExtra("media_metadata")).getMediaId());
    }

    @Test
    public void sharedLinkOpensItsItemAndOneWithoutCategoryDoesNot() throws Exception {
        MediaItem item = clip(server.fileUrl("media/clip-003.mp4?bytes=64000"));
        Uri link = item.buildUri(app.getString(R.string.site_name));
        openLink(link);
        assertEquals("Tizita vol. 3", ((TextView) controller.get().findViewById(R.id.m_title)).getText().toString());
        // A player opened from a link hides its download button.
        assertEquals(View.GONE, controller.get().findViewById(R.id.m_download).getVisibility());
        MediaItem parsed = MediaItemFactory.parseUri(app, link);
        assertEquals(item.getMediaId(), parsed.getMediaId());
        assertEquals(item.getLink(), parsed.getLink());
        assertEquals(MediaCategory.MUSIC, parsed.getCategory());
        assertTrue(parsed.isVideo());
        controller.pause().stop().destroy();

        // Blanks the category value by text replacement, which relies on the built link holding
        // media_category=music.
        Uri noCategory = Uri.parse(link.toString().replace("media_category=music", "media_category="));
        // The player is expected to finish itself at once for that link.
        assertTrue(openLink(noCategory).isFinishing());
    }

    @Test
    public void aSharedLinkWithoutCoverArtIsSharedOn() throws Exception {
        // Same clip as clip() but with null cover art, to check that sharing still goes ahead
        // without an image.
        MediaItem item = MediaItemFactory.createProgramItem(app, "clip-003", "Tizita vol. 3", "Tizita vol. 3", "",
                server.fileUrl("media/clip-003.mp4?bytes=64000"), null, new Date(), MediaCategory.MUSIC,
                StreamType.DEFAULT, true);
        VideoPlayerActivity player = openLink(item.buildUri(app.getString(R.string.site_name)));
        player.findViewById(R.id.m_share).performClick();
        // Sharing may start its chooser later, so the test waits with peek, which leaves the
        // intent in place for the check below.
        Hosting.until(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
    }

    @Test
    public void liveTvFromAStation() {
        Station station = new Station();
        station.setName("Addis TV");
        station.setType("tv");
        station.setStreamUrl(server.fileUrl("live/tv-1.mp4"));
        station.setCoverArt(server.fileUrl("img/tv-1.png?color=00897B"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLauncher.startPlayerWithVideoInfo(home, station, MediaCategory.TV, true);
        VideoPlayerActivity player = openStarted(home);
        // The launcher copies the station's cover art into the media_metadata extra.
        MediaItem live = player.getIntent().getParcelableExtra("media_metadata");
        assertEquals(server.fileUrl("img/tv-1.png?color=00897B"), live.getCoverArt());

        assertEquals("Addis TV", ((TextView) player.findViewById(R.id.m_title)).getText().toString());
        // Live playback shows no usable star (INVISIBLE keeps its space), no download button and
        // no progress bar.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.m_star).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.m_download).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.exo_progress).getVisibility());
        Hosting.until(() -> player.findViewById(R.id.video_loading_progress).getVisibility() == View.GONE);
    }

    @Test
    public void downloadIsEnqueuedOnceStoragePermissionIsGranted() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLauncher.startPlayerWithMetadata(home, clip(server.fileUrl("media/clip-003.mp4?bytes=64000")), true);
        VideoPlayerActivity player = openStarted(home);

        player.findViewById(R.id.m_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the dialog without the storage permission must not enqueue anything yet.
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Simulates the grant arriving with request code 1, the code the activity is expected to
        // pass when it asks.
        player.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one request is enqueued after the grant, for the clip's own URL.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.fileUrl("media/clip-003.mp4?bytes=64000"),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void afterADenialTheDownloadAsksForThePermissionAgain() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLauncher.startPlayerWithMetadata(home, clip(server.fileUrl("media/clip-003.mp4?bytes=64000")), true);
        VideoPlayerActivity player = openStarted(home);
        // A rationale flag of true stands for an earlier denial of the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        player.findViewById(R.id.m_download).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks posted to the main looper, so a request the player posts, rather than makes
        // directly, is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aClipThatFailsClosesThePlayer() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The clip link points at media/missing; the test expects playback to fail and the player
        // to finish.
        VideoLauncher.startPlayerWithMetadata(home, clip(server.fileUrl("media/missing")), true);
        VideoPlayerActivity player = openStarted(home);
        Hosting.until(player::isFinishing);
        // The loading indicator is still shown, since playback never got under way.
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_loading_progress).getVisibility());
    }
}
