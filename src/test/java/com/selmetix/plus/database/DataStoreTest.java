/*
 * Robolectric tests of the local stores: MediaDao bookmarks, DownloadDao status tracking,
 * PaymentDao records tied to the stored user, and UserRepository. Each DAO test opens its DAO,
 * checks inserts, lookups and updates, and then closes it. The tests rely on each one starting
 * with empty storage, since one saves user u1 and another asserts that no user exists at first.
 */
package com.selmetix.plus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.selmetix.plus.data.DownloadRecord;
import com.selmetix.plus.data.PaymentRecord;
import com.selmetix.plus.data.UserRepository;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.user.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Robolectric supplies the application context that the DAOs and UserRepository are built on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills the fields the round trip checks; the id goes into the name and the link, so clip("a")
     * is named Evening news a.
     */
    private static MediaItem clip(String id) {
        MediaItem item = new MediaItem(id);
        item.setProgramName("Evening news " + id);
        item.setStationName("Station");
        item.setLink("http://127.0.0.1/media/" + id + ".mp4");
        item.setCategory(MediaCategory.TV);
        item.setStreamType(StreamType.DEFAULT);
        item.setVideo(true);
        item.setDuration(185000);
        return item;
    }

    @Test
    public void mediaSavedAndBookmarkFlipped() {
        MediaDao dao = new MediaDao(context);
        dao.open();
        // The second argument is the bookmark flag: a is bookmarked and b is not.
        assertTrue(dao.save(clip("a"), true));
        assertTrue(dao.save(clip("b"), false));

        // getById gives the stored item paired with its bookmark flag.
        Pair<MediaItem, Boolean> stored = dao.getById("a");
        assertEquals("Evening news a", stored.first.getProgramName());
        assertEquals(MediaCategory.TV, stored.first.getCategory());
        assertTrue(stored.first.isVideo());
        assertEquals(185000, stored.first.getDuration());
        assertTrue(stored.second);

        ArrayList<MediaItem> bookmarks = dao.getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("a", bookmarks.get(0).getMediaId());

        // saving a stored item again only changes its flag
        assertTrue(dao.save(clip("a"), false));
        assertFalse(dao.getById("a").second);
        assertTrue(dao.getBookmarks().isEmpty());

        // An unknown id still yields a pair, with a null item and false.
        Pair<MediaItem, Boolean> missing = dao.getById("none");
        assertNull(missing.first);
        assertFalse(missing.second);
        dao.close();
    }

    @Test
    public void downloadStatusFollowsItsUrl() {
        DownloadDao dao = new DownloadDao(context);
        dao.open();
        assertTrue(dao.insert("d1", "http://127.0.0.1/one.mp3", "One", 1000L));
        assertTrue(dao.insert("d2", "http://127.0.0.1/two.mp3", "Two", 2000L));
        // A second insert with an existing id is refused.
        assertFalse(dao.insert("d1", "http://127.0.0.1/one.mp3", "One", 1000L));

        // Both new records start pending.
        assertEquals(2, dao.getPending().size());
        assertEquals("PENDING", dao.getById("d1").getStatus());

        // status and file are keyed by the url, as the download service passes it
        assertTrue(dao.updateStatus("http://127.0.0.1/one.mp3", DownloadRecord.DownloadStatus.FAILED));
        assertTrue(dao.updateFileUri("http://127.0.0.1/one.mp3", "/files/one.mp3"));
        // Passing an id where the url is expected matches nothing, so d2 stays pending and the
        // pending count drops to 1 only because d1 failed.
        assertFalse(dao.updateStatus("d2", DownloadRecord.DownloadStatus.SUCCESS));

        assertEquals(1, dao.getPending().size());
        ArrayList<DownloadRecord> failed = dao.getFailed();
        assertEquals(1, failed.size());
        assertEquals("One", failed.get(0).getTitle());
        assertEquals("/files/one.mp3", failed.get(0).getFileUri());
        // getAll still counts both records, whatever their status.
        assertEquals(2, dao.getAll().size());
        assertNull(dao.getById("none"));
        dao.close();
    }

    @Test
    public void paymentRecordedForStoredUserAndMarkedSent() {
        // Saved first because the payment record takes its user id from the stored user, as
        // checked below.
        UserRepository.saveUser(context, "u1", "a@b.example", "Abebe", null, null);
        PaymentDao dao = new PaymentDao(context);
        dao.open();
        assertTrue(dao.insert("m1", "http://127.0.0.1/m1.mp3", "Program", false, true));
        assertTrue(dao.insert("m2", "http://127.0.0.1/m2.mp3", "Program 2", false, false));
        // Duplicate media ids are refused here too.
        assertFalse(dao.insert("m1", "http://127.0.0.1/m1.mp3", "Program", false, true));

        assertEquals("u1", dao.getByMediaId("m1").getUserId());
        assertEquals(2, dao.getBySentStatus(false).size());

        // Sent status is keyed by media id; an unknown id updates nothing and returns false.
        assertTrue(dao.updateSentStatus("m1", true));
        assertFalse(dao.updateSentStatus("none", true));
        ArrayList<PaymentRecord> sent = dao.getBySentStatus(true);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).isSentToServer());
        // Marking m1 leaves m2 unsent.
        assertFalse(dao.getByMediaId("m2").isSentToServer());
        assertNull(dao.getByMediaId("none"));
        dao.close();
    }

    @Test
    public void userSavedLoadedAndUpdated() {
        // No user is stored when the test begins.
        assertNull(UserRepository.loadUser(context));
        assertTrue(UserRepository.saveUser(context, "u1", "a@b.example", "Abebe", "pic", "m"));
        UserProfile user = UserRepository.loadUser(context);
        assertEquals("u1", user.getId());
        assertEquals("a@b.example", user.getEmail());

        // Saving again with the same id replaces the stored fields, here the email.
        assertTrue(UserRepository.saveUser(context, "u1", "c@d.example", "Abebe", "pic", "m"));
        assertEquals("c@d.example", UserRepository.loadUser(context).getEmail());

        // the stored user is matched by id, so another id changes nothing
        assertFalse(UserRepository.saveUser(context, "u2", "e@f.example", null, null, null));
        assertEquals("u1", UserRepository.loadUser(context).getId());
    }
}
