/*
 * Seeds items through MediaDao and checks that BookmarkActivity lists only the bookmarked ones and
 * returns the picked one to its caller. save builds a video program item with MediaItemFactory and
 * stores it with a bookmark flag, opening and closing the dao on each call.
 */
package com.selmetix.plus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.Hosting;
import com.selmetix.plus.R;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.database.MediaDao;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.util.MediaItemFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void save(String id, String title, boolean bookmarked) {
        MediaItem item = MediaItemFactory.createProgramItem(app, id, title, title, "", TestServer.get().fileUrl("media/"
                + id + ".mp4"), null, new Date(), MediaCategory.MUSIC, StreamType.DEFAULT, true);
        MediaDao dao = new MediaDao(app);
        dao.open();
        dao.save(item, bookmarked);
        dao.close();
    }

    @Test
    public void savedItemsAreListedAndAPickGoesBack() {
        save("clip-001", "Tizita vol. 1", true);
        save("clip-002", "Tizita vol. 2", false);
        // Two of the three saved items are bookmarked, so the adapter count is 2.
        save("clip-036", "Drama part 1", true);
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bookmark_list);
        // Position 1 is bound only after both rows are laid out, so this waits for the full list.
        Hosting.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MediaItem picked = shadowOf(activity).getResultIntent().getParcelableExtra("media_meta_data");
        // Compares the clicked row's name with the returned program name, which ties the row to
        // the item handed back.
        String name = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bookmark_name))
                .getText().toString();
        assertEquals(picked.getProgramName(), name);
        assertTrue(picked.isVideo());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyStoreListsNothing() {
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bookmark_list);
        // Checked right after setup with no wait, so the adapter must be set even when the store
        // is empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
