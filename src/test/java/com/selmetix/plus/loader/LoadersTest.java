/*
 * Calls each loader's loadInBackground directly on the test thread against the shared test server.
 * This lets paging, failure and callback behaviour be checked without any loader framework around
 * them. setUp takes the application context and the server. Tests switch setFailing on to make the
 * next requests fail. The counts expected below come from the server's fixed data for stations,
 * playlists, programs and the video hub.
 */
package com.selmetix.plus.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selmetix.plus.TestServer;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.api.ProgramItem;
import com.selmetix.plus.api.Station;
import com.selmetix.plus.api.VideoHubResponse;
import com.selmetix.plus.util.BaseUrlProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    private Context context;
    private ApiServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.get();
    }

    @Test
    public void stationsOfTheGivenType() {
        // The "tv" type filters the result: two stations come back, each of type tv.
        StationsLoader loader = new StationsLoader(context, BaseUrlProvider.getBaseUrl(), "tv");
        ArrayList<Station> stations = loader.loadInBackground();
        assertEquals(2, stations.size());
        for (Station station : stations) {
            assertEquals("tv", station.getType());
        }

        server.setFailing(true);
        // On failure the stations loader returns null rather than an empty list.
        assertNull(new StationsLoader(context, BaseUrlProvider.getBaseUrl(), "radio").loadInBackground());
    }

    @Test
    public void stationsWithAStreamSortFirstAndAlikeOnesAreEqual() {
        // A station with a stream URL sorts before one without, and two stations without a stream
        // compare equal. Both directions are checked, so the ordering stays antisymmetric.
        Station live = new Station();
        live.setStreamUrl("http://example.com/live");
        Station recorded = new Station();
        assertEquals(0, live.compareTo(live));
        assertEquals(0, recorded.compareTo(new Station()));
        assertTrue(live.compareTo(recorded) < 0 && recorded.compareTo(live) > 0);
    }

    @Test
    public void aFailedLaterPageKeepsWhatWasLoadedAndIsAskedForAgain() {
        PlaylistLoader.PlaylistParams params = new PlaylistLoader.PlaylistParams();
        params.stationId = "radio-1";
        // Page size is 10. Each loadInBackground call on the same loader fetches the next page and
        // returns everything loaded so far.
        PlaylistLoader loader = new PlaylistLoader(context, BaseUrlProvider.getBaseUrl(), params,
                PlaylistLoader.PlaylistType.STATION, null, 10);
        assertEquals(10, loader.loadInBackground().size());

        server.setFailing(true);
        // A failed second page still returns the 10 items already held. It sets hasError and
        // leaves canLoadMore true, so the same page is asked for again.
        assertEquals(10, loader.loadInBackground().size());
        assertTrue(loader.hasError());
        assertTrue(loader.canLoadMore());

        server.setFailing(false);
        // The retry appends page two, giving 20 items; index 10 is the first item of that page.
        ArrayList<MediaItem> items = loader.loadInBackground();
        assertFalse(loader.hasError());
        assertEquals(20, items.size());
        assertEquals("rec-1-11", items.get(10).getId());
    }

    @Test
    public void programPlaylistWhenAProgramIsSet() {
        PlaylistLoader.PlaylistParams params = new PlaylistLoader.PlaylistParams();
        params.stationId = "radio-1";
        // Setting programId selects the program's playlist. Its 8 items fit in one page of 10, so
        // hasMore turns false after the first call.
        params.programId = "r1-p2";
        PlaylistLoader loader = new PlaylistLoader(context, BaseUrlProvider.getBaseUrl(), params,
                PlaylistLoader.PlaylistType.STATION, null, 10);
        assertEquals(8, loader.loadInBackground().size());
        assertFalse(loader.hasMore());
    }

    @Test
    public void videoPlaylistByTypeAndCategory() {
        PlaylistLoader.PlaylistParams params = new PlaylistLoader.PlaylistParams();
        params.programId = "music";
        PlaylistLoader loader = new PlaylistLoader(context, BaseUrlProvider.getBaseUrl(), params,
                PlaylistLoader.PlaylistType.MEDIA, "music-ethiojazz", 5);
        assertEquals(5, loader.loadInBackground().size());
        ArrayList<MediaItem> items = loader.loadInBackground();
        assertEquals(8, items.size());
        assertEquals("clip-013", items.get(0).getId());
        assertFalse(loader.hasMore());
    }

    @Test
    public void videoHubIsNeverNull() {
        // Asks for 3 hub sections of 10 items each, and the first response matches both numbers.
        VideoHubLoader loader = new VideoHubLoader(context, BaseUrlProvider.getBaseUrl(), 3, 10);

        VideoHubResponse hub = loader.loadInBackground();
        assertEquals(3, hub.data.size());
        assertEquals(10, hub.data.get(0).getPlayList().size());

        server.setFailing(true);
        // A failed reload returns null, but getVideoHub keeps handing out the last hub that
        // loaded.
        assertNull(loader.loadInBackground());
        assertEquals(hub, loader.getVideoHub());
    }

    @Test
    public void stationProgramsTellTheirCallback() {
        final ArrayList<String> calls = new ArrayList<>();
        // The callback records each call as text, so one string comparison checks both the order
        // and the flags.
        StationProgramsLoader loader = new StationProgramsLoader(context, BaseUrlProvider.getBaseUrl(),
                new StationProgramsLoader.ProgramsCallback() {
                    @Override
                    public void onLoadStarted() {
                        calls.add("started");
                    }

                    @Override
                    public void onLoadComplete(boolean finished) {
                        calls.add("complete " + finished);
                    }
                }, "tv-1", "tv");
        ArrayList<ProgramItem> programs = loader.loadInBackground();
        assertEquals(3, programs.size());
        assertEquals("[tv-shows]", programs.get(0).getCategoryIds().toString());

        server.setFailing(true);
        loader.loadInBackground();
        // Each load reports started, then complete with true after the successful load and false
        // after the failed one.
        assertEquals("[started, complete true, started, complete false]", calls.toString());
    }
}
