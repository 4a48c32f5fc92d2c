/*
 * Hosts BookmarkFragment inside a toolbar screen and acts as its OnBookmarkClickListener. A click
 * hands the picked item back with RESULT_OK and finishes the screen.
 */
package com.selmetix.plus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetix.plus.R;
import com.selmetix.plus.adapter.BookmarkMediaAdapter;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.ui.fragments.BookmarkFragment;

/**
 * The saved items; the one picked goes back to the caller as media_meta_data.
 */
public class BookmarkActivity extends AppCompatActivity implements BookmarkMediaAdapter.OnBookmarkClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.saved);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs only on a fresh start: after recreation, the fragment manager restores the fragment
        // itself, and replacing it again would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bookmark_frag, BookmarkFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen, so the caller gets no result and stays at
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBookmarkClick(MediaItem item) {
        Intent result = new Intent();
        // MediaItem is Parcelable, so the whole item travels in the extra, except its bitmap.
        result.putExtra("media_meta_data", item);
        setResult(RESULT_OK, result);
        finish();
    }
}
