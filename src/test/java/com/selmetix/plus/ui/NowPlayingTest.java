/*
 * Robolectric tests for NowPlayingActivity, which is launched with a MediaItem under the
 * "media_meta_data" extra, either through open or through an ActivityController when the test
 * needs recreate. The tests drive the screen as the app does: local broadcasts for playback
 * position and service shutdown, and clicks on the star and share views. A MediaDao read confirms
 * what the star stored. A recorded program and a live station are compared by which views each one
 * shows.
 */
package com.selmetix.plus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmetix.plus.Hosting;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.database.MediaDao;
import com.selmetix.plus.media.MediaManager;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.util.MediaItemFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, whatever that test did to playback, so the next test starts with
        // MediaManager connected for this application.
        MediaManager.getInstance(app).connect();
    }

    private NowPlayingActivity open(MediaItem item) {
        Intent intent = new Intent(app, NowPlayingActivity.class).putExtra("media_meta_data", item);
        // setup() takes the activity through create, start and resume, so its views can be read as
        // soon as this returns.
        return Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
    }

    @Test
    public void recordedProgramFollowsPositionKeepsItsStarAndSharesItsLink() {
        // A recorded, not live, program. Its id "rec-1-04" is later looked up in the database and
        // searched for in the share text.
        MediaItem item = MediaItemFactory.createStationProgramItem(app, "rec-1-04", "Entoto FM", "Morning show",
                "Abebe", TestServer.get().fileUrl("media/rec-1-04.mp3"), TestServer.get().fileUrl("img/a.png"),
                new Date(), MediaCategory.RADIO, StreamType.DEFAULT, false);
        NowPlayingActivity activity = open(item);
        // The title line joins the program name and the presenter with " , ".
        assertEquals("Morning show , Abebe", ((TextView) activity.findViewById(Id.main_media_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(Id.exo_progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(Id.sep_decor).getVisibility());

        // Positions are in milliseconds. 65000 is 65 s, shown as 00:01:05. 3725000 is 3725 s,
        // which is 1 h 2 min 5 s, shown as 01:02:05.
        Intent position = new Intent("media_playback_position_action")
                .putExtra("media_position", 65000L).putExtra("total_duration", 3725000L);
        LocalBroadcastManager.getInstance(app).sendBroadcast(position);
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper must
        // be idled before the text views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01:05", ((TextView) activity.findViewById(Id.exo_position)).getText().toString());
        assertEquals("01:02:05", ((TextView) activity.findViewById(Id.exo_duration)).getText().toString());

        MediaDao dao = new MediaDao(app);
        // getById returns a pair, and the test reads its second value as the starred flag.
        dao.open();
        activity.findViewById(Id.bookmark_p).performClick();
        assertTrue(dao.getById("rec-1-04").second);
        // A second click clears the star, so the toggle is checked in both directions.
        activity.findViewById(Id.bookmark_p).performClick();
        assertFalse(dao.getById("rec-1-04").second);
        dao.close();

        activity.findViewById(Id.m_share).performClick();
        // The test waits until an activity start has been recorded before reading it.
        Hosting.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT. That intent's text must begin
        // with the link prefix and carry the media id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("https://links.example/?link="));
        assertTrue(text, text.contains("rec-1-04"));
    }

    @Test
    public void liveStationShowsNoProgressAndNoStar() {
        MediaItem item = MediaItemFactory.createLiveItem(app, "Addis Live", "104.7",
                TestServer.get().fileUrl("live/radio-3"), "mp3", null, MediaCategory.RADIO, false);
        NowPlayingActivity activity = open(item);
        // The reverse of the recorded case: no progress bar, the separator shown, and no star to
        // toggle.
        assertEquals(View.GONE, activity.findViewById(Id.exo_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(Id.sep_decor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(Id.bookmark_p).getVisibility());

        // the service going away closes the screen
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("media_service_destroyed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameWithAPercentSignShowsAsItIsAndARecreatedScreenKeepsOnePlayer() {
        // The percent sign must not be treated as a format specifier, so the title shows the name
        // exactly as given.
        MediaItem item = MediaItemFactory.createLiveItem(app, "100% Hits", "104.7",
                TestServer.get().fileUrl("live/radio-3"), "mp3", null, MediaCategory.RADIO, false);
        Intent intent = new Intent(app, NowPlayingActivity.class).putExtra("media_meta_data", item);
        ActivityController<NowPlayingActivity> controller = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup();
        assertEquals("100% Hits , 104.7", ((TextView) controller.get().findViewById(Id.main_media_text)).getText().toString());

        controller.recreate();
        // After recreate, exactly one fragment may exist, so restoring state must not add a second
        // player beside the restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();

        // started without an item there is nothing to show
        assertTrue(Robolectric.buildActivity(NowPlayingActivity.class).setup().get().isFinishing());
    }
}
