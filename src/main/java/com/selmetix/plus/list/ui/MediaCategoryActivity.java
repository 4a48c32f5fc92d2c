/*
 * Displays a media feed for one category and opens the video player for an item reported as
 * playing. onCreate reads the category, feed type, endpoint address and stream-url flag from the
 * launch intent. It titles the toolbar with the category name and, on first creation only, adds a
 * MediaFeedFragment built from these values to media_frag. onMediaStateChanged hands a playing
 * item to launchVideoPlayer.
 */
package com.selmetix.plus.list.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.selmetix.plus.MediaPlaybackListener;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.feed.MediaFeedFragment;
import com.selmetix.plus.media.MediaManager;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.video.ui.VideoPlayerActivity;

public class MediaCategoryActivity extends AppCompatActivity implements MediaPlaybackListener {

    /**
     * Read from the "main_app" extra in onCreate and passed to the video player as its "save"
     * extra.
     */
    boolean mainApp = false;

    @Override
    public void onStreamSelected(Category category) {
        // noop
    }

    @Override
    public void onMediaStateChanged(MediaItem mediaItem, boolean playing) {
        // Only a switch to playing opens the player; a report of not playing does nothing.
        if (playing) {
            launchVideoPlayer(this, mediaItem, mainApp, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_media_category);

        mainApp = getIntent().getBooleanExtra("main_app", false);
        Category categoryObj = getIntent().getParcelableExtra("category");
        // Without a "category" extra a fixed default is built, so the code below always has a
        // Category object to read.
        if (categoryObj == null) {
            // Fall back to the default featured category
            categoryObj = new Category();
            categoryObj.setCategoryId("agxzfnNoZWdlcnBsdXNyGgsSDVZpZGVvQ2F0ZWdvcnkYgICAoK6TnwoM");
            categoryObj.setCategoryName("የምርጦች ስብስብ");
            categoryObj.setCategoryShortDescription("ምርጥ እና አዳዲስ የኢትዮጲያ ዘመናዊ እና ባህላዊ ሙዚቃዎች ስብስብ");
        }
        Toolbar toolbar = findViewById(Id.toolbar);
        toolbar.setTitle(
                categoryObj.getCategoryName());
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is not null here;
        // the up arrow arrives as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String type = getIntent().getStringExtra("type");
        String endpointAddress = getIntent().getStringExtra("endpoint_address");
        boolean originalStreamUrl = getIntent().getBooleanExtra("original_stream_url", false);

        // A recreated screen gets its feed back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();


        fragmentTransaction.add(Id.media_frag,
                MediaFeedFragment.newInstance(endpointAddress, originalStreamUrl,
                        type, categoryObj.getCategoryId(), 20, 1008));

        fragmentTransaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar carries only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The item is still passed to super after finish, and super's result is returned.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Static, so any Context can open the player. Any active MediaManager playback is stopped
	 * first. The item goes under "media_metadata", with the save and status flags as separate
	 * boolean extras.
	 */
	public static void launchVideoPlayer(Context context, MediaItem mediaItem,
		boolean save, boolean itemStatus) {
		if (MediaManager.isActive()) {
			MediaManager.getInstance(context).stop();
		}
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("media_metadata", mediaItem);
		intent.putExtra("save", save);
		intent.putExtra("media_item_status", itemStatus);

		context.startActivity(intent);
	}

}
