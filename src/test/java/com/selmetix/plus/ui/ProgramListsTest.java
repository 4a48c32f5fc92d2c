/*
 * Robolectric tests for the screens that list station recordings, station programs, category feeds
 * and hub categories, all served by the shared server from TestServer.get(). Each test starts an
 * activity with the extras its caller would pass. It then waits with Hosting.until for rows to
 * load or appear. Finally it clicks a row and checks the result intent or the extras of the
 * started activity. The server's failing switch is turned on before a launch and off before a
 * retry click, so error rows and retries are exercised in the same test.
 */
package com.selmetix.plus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.selmetix.plus.Hosting;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.adapter.HubCategoryAdapter;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.VideoHubResponse;
import com.selmetix.plus.list.ui.MediaCategoryActivity;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.util.BaseUrlProvider;
import com.selmetix.plus.video.ui.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramListsTest {

    private Application app;
    /**
     * Taken from TestServer.get() in setUp. Both tests that set it failing set it back before they
     * end.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
    }

    /**
     * The station screen as StreamChoiceDialog.openStation starts it.
     */
    private StationActivity openStation(String id, String streamUrl) {
        // The cover art path contains the station id. The first test passes an empty stream URL
        // and expects row 0 hidden. The second passes a real URL and plays it from row 0.
        Intent intent = new Intent(app, StationActivity.class)
                .putExtra("station_name", "Entoto FM")
                .putExtra("station_id", id)
                .putExtra("covert_art", server.fileUrl("img/" + id + ".png?color=1E6FB8"))
                .putExtra("frequency", "97.1")
                .putExtra("stream_url", streamUrl)
                .putExtra("stream_format", "mp3");
        return Robolectric.buildActivity(StationActivity.class, intent).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Callers
        // must scroll to the row or wait for it first, or this throws NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void stationRecordingsPageWithEthiopianDatesAndARecordingIsReturned() {
        StationActivity activity = openStation("radio-1", "");
        RecyclerView list = activity.findViewById(Id.station_media_list);
        // The first page yields 12 adapter rows. Row 0 is expected hidden for this station, which
        // was opened with an empty stream URL.
        Hosting.until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        // Recording dates are expected in the Ethiopian calendar, and the duration as minutes with
        // a "min" suffix.
        assertEquals("መስከረም 1", text(list, 2, Id.media_date_));
        assertEquals("ጳጉሜ 6", text(list, 3, Id.media_date_));
        assertEquals("16 min", text(list, 3, Id.duration_));

        // Scrolling to the last row brings the next page: the count goes from 12 to 22, then
        // scrolling to 21 brings the final 24.
        list.scrollToPosition(11);
        Hosting.until(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        // the last page leaves no loading row
        Hosting.until(() -> list.getAdapter().getItemCount() == 24);

        // Row 4 may be outside the laid-out range after the scrolling above, so the test scrolls
        // back and waits for its holder before clicking.
        list.scrollToPosition(4);
        Hosting.until(() -> list.findViewHolderForAdapterPosition(4) != null);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Picking a recording starts no player. The screen sets RESULT_OK with the item under
        // "media_meta_data" and finishes, which leaves the caller to play it.
        Intent result = shadowOf(activity).getResultIntent();
        MediaItem item = result.getParcelableExtra("media_meta_data");
        assertEquals("rec-1-04", item.getMediaId());
        assertEquals("Entoto FM", item.getStationName());
        assertFalse(item.isLive());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPageShowsRetryAndRetryLoadsIt() {
        // Set before launch so the very first page request fails. The retry row then sits at
        // position 1, after the live row at 0.
        server.setFailing(true);
        StationActivity activity = openStation("radio-2", server.fileUrl("live/radio-2"));
        RecyclerView list = activity.findViewById(Id.station_media_list);
        Hosting.until(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(Id.retry).getVisibility() == View.VISIBLE);

        server.setFailing(false);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(Id.retry).performClick();
        // Once the retry succeeds, this station's single page gives 5 rows, the live row included.
        Hosting.until(() -> list.getAdapter().getItemCount() == 5);

        // the live row returns the station's stream
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(Id.live_station_play).performClick();
        // The live row returns a live item whose link is the stream URL passed to openStation.
        MediaItem live = shadowOf(activity).getResultIntent().getParcelableExtra("media_meta_data");
        assertTrue(live.isLive());
        assertEquals(server.fileUrl("live/radio-2"), live.getLink());
    }

    @Test
    public void programsGridOpensTheProgramsCategory() {
        // A TV station's programs. The station_type value comes back on the category screen as its
        // "type" extra.
        Intent intent = new Intent(app, StationProgramsActivity.class)
                .putExtra("station_id", "tv-1").putExtra("station_type", "tv");
        StationProgramsActivity activity = Robolectric.buildActivity(StationProgramsActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(Id.station_programs_list);
        Hosting.until(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(1) != null);
        // The toolbar spinner must be hidden once the grid has loaded.
        assertEquals(View.GONE, activity.findViewById(Id.toolbar_progress_bar).getVisibility());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row at position 1 is the program with id "tv-shows". Its id and name reach
        // MediaCategoryActivity as a Category parcelable.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaCategoryActivity.class.getName(), started.getComponent().getClassName());
        Category category = started.getParcelableExtra("category");
        assertEquals("tv-shows", category.getCategoryId());
        assertEquals("Weekend Show", category.getCategoryName());
        assertEquals("tv", started.getStringExtra("type"));
    }

    @Test
    public void categoryFeedListsClipsAndHandsOneToThePlayer() {
        Category category = new Category();
        category.setCategoryId("music-tizita");
        category.setCategoryName("Tizita");
        // The toolbar title is expected to come from the category name passed here.
        Intent intent = new Intent(app, MediaCategoryActivity.class)
                .putExtra("category", category).putExtra("type", "music")
                .putExtra("endpoint_address", BaseUrlProvider.getBaseUrl()).putExtra("main_app", true);
        MediaCategoryActivity activity = Robolectric.buildActivity(MediaCategoryActivity.class, intent).setup().get();
        RecyclerView feed = activity.findViewById(Id.media_feed_);
        Hosting.until(() -> feed.getAdapter().getItemCount() == 12 && feed.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Tizita", ((Toolbar) activity.findViewById(Id.toolbar)).getTitle().toString());

        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A clip goes straight to VideoPlayerActivity as a video MediaItem under "media_metadata".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        MediaItem clip = started.getParcelableExtra("media_metadata");
        assertEquals("clip-001", clip.getMediaId());
        assertTrue(clip.isVideo());
    }

    @Test
    public void aRecreatedFeedKeepsOneFragmentAndRetriesThroughItsLoader() {
        // With the server failing, the first load shows the retry row. The retry helper returns
        // null until that row is visible, and the waits rely on this.
        server.setFailing(true);
        Category category = new Category();
        category.setCategoryId("drama-series");
        Intent intent = new Intent(app, MediaCategoryActivity.class).putExtra("category", category)
                .putExtra("type", "drama").putExtra("endpoint_address", BaseUrlProvider.getBaseUrl());
        ActivityController<MediaCategoryActivity> controller = Robolectric.buildActivity(MediaCategoryActivity.class, intent).setup();
        Hosting.until(() -> retry(controller.get()) != null);

        // Recreating must leave one fragment. The new instance fails again and shows its own
        // retry, and clicking that retry must load rows once the server works.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        Hosting.until(() -> retry(controller.get()) != null);
        server.setFailing(false);
        retry(controller.get()).performClick();
        RecyclerView feed = controller.get().findViewById(Id.media_feed_);
        Hosting.until(() -> feed.getAdapter().getItemCount() > 1);
    }

    /** The feed's retry button once it shows, else null. */
    private static View retry(MediaCategoryActivity activity) {
        RecyclerView feed = activity.findViewById(Id.media_feed_);
        // Only the first attached child is checked. After a failed first load, that is where these
        // tests expect the retry row.
        View retry = feed.getChildCount() == 0 ? null : feed.getChildAt(0).findViewById(Id.retry);
        return retry != null && retry.getVisibility() == View.VISIBLE ? retry : null;
    }

    @Test
    public void aHubWithMoreCategoriesThanAskedBindsEveryRow() {
        // Builds {"data":[...]} with five categories, c0 to c4, each with an empty play_list. The
        // ternary puts a comma before every entry except the first.
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < 5; i++) {
            json.append(i > 0 ? "," : "").append("{\"category_id\":\"c").append(i).append("\",\"play_list\":[]}");
        }
        VideoHubResponse hub = new Gson().fromJson(json.append("]}").toString(), VideoHubResponse.class);
        HubCategoryAdapter adapter = new HubCategoryAdapter(app, hub, null);
        // A plain Activity gives the RecyclerView a window, so its rows are really bound.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(rows);
        rows.setAdapter(adapter);
        // Scrolling to position 4 forces the fifth and last row to bind. The test passes only if
        // binding every row up to it does not throw.
        rows.scrollToPosition(4);
        Hosting.until(() -> rows.findViewHolderForAdapterPosition(4) != null);

        // One offset per row: all five must be kept, not cut to fewer.
        adapter.setScrollOffsets(new int[] {0, 1, 2, 3, 4});
        assertEquals(5, adapter.getScrollOffsets().length);
    }

    @Test
    public void noCategoryFallsBackToTheBuiltInOne() {
        Intent intent = new Intent(app, MediaCategoryActivity.class).putExtra("type", "music")
                .putExtra("endpoint_address", BaseUrlProvider.getBaseUrl());
        // The count is read before launch, so the wait below needs a new "video" request rather
        // than one from an earlier test.
        int asked = server.requestCount("video");
        MediaCategoryActivity activity = Robolectric.buildActivity(MediaCategoryActivity.class, intent).setup().get();
        // With no "category" extra, the screen falls back to its built-in category and shows that
        // category's title.
        assertEquals("የምርጦች ስብስብ", ((Toolbar) activity.findViewById(Id.toolbar)).getTitle().toString());
        Hosting.until(() -> server.requestCount("video") > asked);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
