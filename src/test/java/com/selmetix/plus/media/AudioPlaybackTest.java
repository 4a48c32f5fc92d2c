/*
 * Checks audio playback through MediaManager and the hosted MediaPlaybackService. A test asks the
 * manager to play an item, delivers the service by hand, then waits on the state values the
 * manager reports to its listener. Each reported state is appended to states, and lastState reads
 * the newest one. A local receiver registered in setUp records the service-destroyed broadcast.
 * tearDown lets a manager that is still running reconnect and has its service delivered once more,
 * then tears Glide down.
 */
package com.selmetix.plus.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.util.MediaItemFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {

    private Application app;
    private ApiServer server;
    private final Hosting<MediaPlaybackService> host = new Hosting<>(MediaPlaybackService.class);
    /**
     * Holds every state the manager reports, in order; the tests read only the last one or search
     * the whole list.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
        IntentFilter filter = new IntentFilter("media_service_destroyed");
        // Registered on the local broadcast manager, so it only hears broadcasts sent within the
        // app.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // Runs only while the manager is still up, reconnecting it and delivering the service so
        // pending work reaches the current host.
        if (MediaManager.isRunning()) {
            MediaManager.getInstance(app).connect();
            host.deliver();
        }
        // a cover still loading would reach the ended service in the next test
        Glide.tearDown();
    }

    private MediaItem station(String link) {
        // The cover image is also fetched from the test server, which is why tearDown has to stop
        // Glide.
        return MediaItemFactory.createLiveItem(app, "Addis Live", "104.7", link, "mp3",
                server.fileUrl("img/radio-3.png?color=AA3300"), MediaCategory.RADIO, false);
    }

    private int lastState() {
        // Returns -1 before any state arrives, so a wait for a real state value cannot pass early.
        return states.isEmpty() ? -1 : states.get(states.size() - 1);
    }

    @Test
    public void liveRadioPlaysInTheServiceAndIsControlledThroughItsSession() throws Exception {
        MediaManager manager = MediaManager.getInstance(app);
        manager.addListener(states::add);
        manager.play(app, null, station(server.fileUrl("live/radio-3")), false);
        // Keeps the delivered instance so its last foreground notification can be read.
        MediaPlaybackService service = host.deliver();

        // Waits for state 3. The notification then shows Pause, toggling moves the state to 2 with
        // Play shown, and the notification action brings it back to 3.
        Hosting.until(() -> lastState() == 3);
        assertTrue(MediaManager.isActive());
        assertTrue(MediaManager.hasMedia());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Addis Live - Addis Live", shadowOf(notification).getContentTitle().toString());
        assertEquals("Pause", notification.actions[0].title.toString());

        // the mini player's button
        manager.togglePlayPause();
        Hosting.until(() -> lastState() == 2);

        // the notification's Play button, as the system delivers it
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Play", notification.actions[0].title.toString());
        // Sending the action's PendingIntent starts the service again, so the poll delivers it
        // until state 3 returns.
        notification.actions[0].actionIntent.send();
        Hosting.until(() -> {
            host.deliver();
            return lastState() == 3;
        });

        // After stop and one more delivery the service is gone. The last state is 0, the manager
        // is inactive and the destroyed broadcast was heard.
        manager.stop();
        host.deliver();
        assertNull(host.service());
        assertEquals(0, lastState());
        assertFalse(MediaManager.isActive());
        assertTrue(broadcasts.contains("media_service_destroyed"));
    }

    @Test
    public void aNewItemReplacesThePlayingOne() {
        MediaManager manager = MediaManager.getInstance(app);
        manager.addListener(states::add);
        // An 8000-byte file plays out quickly, which gives the replaced player a natural end
        // during the wait below.
        manager.play(app, null, station(server.fileUrl("media/short.mp3?bytes=8000")), false);
        host.deliver();
        Hosting.until(() -> lastState() == 3);
        manager.play(app, null, station(server.fileUrl("live/radio-3")), false);
        host.deliver();

        // the first item ends within a second; its player must no longer speak for the service
        long end = System.currentTimeMillis() + 2000;
        // Polls until two seconds of wall-clock time have passed.
        Hosting.until(() -> System.currentTimeMillis() > end);
        // The service is still hosted and the last state is still 3, so the first player's end did
        // not stop it.
        host.stopIfStopped();
        assertNotNull(host.service());
        assertEquals(3, lastState());
    }

    @Test
    public void aStreamThatFailsToOpenEndsTheService() {
        MediaManager manager = MediaManager.getInstance(app);
        manager.addListener(states::add);
        // A stream that cannot be opened.
        manager.play(app, null, station(server.fileUrl("nowhere/radio")), false);
        host.deliver();

        Hosting.until(() -> {
            host.stopIfStopped();
            return host.service() == null;
        });
        // The state never reached 3 and ended at 0, and the manager is no longer active.
        assertFalse(states.contains(3));
        assertEquals(0, lastState());
        assertFalse(MediaManager.isActive());
    }
}
