/*
 * A list screen backed by loader 0. DownloadListLoader reads the download records, onLoadFinished
 * copies them into the adapter, and each status broadcast marks the loader's content changed so
 * that it loads again. The receiver is registered in onCreate and unregistered in onDestroy, both
 * on the application context. Rows show title, status text and sizes; tapping a row whose status
 * is SUCCESS builds a MediaItem from the record and ends the screen with it.
 */
package com.selmetix.plus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.R;
import com.selmetix.plus.data.DownloadRecord;
import com.selmetix.plus.download.DownloadListLoader;
import com.selmetix.plus.download.DownloadService;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloads with their state and sizes, refreshed on each status broadcast of the
 * download service; a finished one picked goes back to the caller as "media_meta_data" to play.
 */
public class DownloadsActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<ArrayList<DownloadRecord>> {

    /**
     * Created with the activity and reused for every load; it keeps its own copy of the records.
     */
    private final DownloadAdapter adapter = new DownloadAdapter();

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks the loader up by id 0, the id initLoader uses; a broadcast that arrives before
            // the loader exists finds null and is ignored.
            Loader<ArrayList<DownloadRecord>> loader = LoaderManager.getInstance(DownloadsActivity.this).getLoader(0);
            if (loader != null) {
                // For a started loader this begins a new load whose result reaches onLoadFinished;
                // a stopped loader only remembers the change until it starts again.
                loader.onContentChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.downloads);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView list = findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Registered on the application context, matching the unregister in onDestroy, which must
        // be given this same receiver object.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(statusReceiver,
                new IntentFilter(DownloadService.DOWNLOAD_STATUS_BROADCAST));
        // When a loader is retained after a configuration change, initLoader reuses it and
        // delivers its last data instead of loading again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes the screen without setting a result; the event still goes on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<DownloadRecord>> onCreateLoader(int id, Bundle args) {
        return new DownloadListLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<DownloadRecord>> loader, ArrayList<DownloadRecord> data) {
        // The adapter copies the list, so the loader keeps its own.
        adapter.setDownloads(data);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<DownloadRecord>> loader) {
        // Empties the rows when the loader's data goes away, so the adapter holds no records the
        // loader has let go.
        adapter.setDownloads(null);
    }

    /**
     * Hands a finished download back to the caller, to be played as audio from its file.
     */
    private void returnDownload(DownloadRecord record) {
        // The record's id becomes the mediaId, its title the program name, and its file URI the
        // localUri.
        MediaItem item = new MediaItem(record.getId());
        item.setProgramName(record.getTitle());
        item.setLink(record.getUrl());
        item.setLocalUri(record.getFileUri());
        // Every download comes back as a non-live audio item in the RADIO category, whatever it
        // was downloaded as.
        item.setCategory(MediaCategory.RADIO);
        item.setVideo(false);
        item.setLive(false);
        setResult(RESULT_OK, new Intent().putExtra("media_meta_data", item));
        finish();
    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Row> {

        private final List<DownloadRecord> downloads = new ArrayList<>();

        /**
         * Replaces the list wholesale, with null meaning no rows; notifyDataSetChanged redraws
         * every row, since no per-item diff is made.
         */
        void setDownloads(List<DownloadRecord> records) {
            downloads.clear();
            if (records != null) {
                downloads.addAll(records);
            }
            notifyDataSetChanged();
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            DownloadRecord record = downloads.get(position);
            row.title.setText(record.getTitle());
            row.status.setText(record.getStatus());
            // Sizes show only once the total is known; with a file size of 0 or less, the text is
            // empty. For example, 500000 and 2000000 bytes show as two formatted sizes joined by "
            // / ", in units Formatter picks.
            row.size.setText(record.getFileSize() > 0
                    ? Formatter.formatFileSize(row.itemView.getContext(), record.getDownloadedSize())
                    + " / " + Formatter.formatFileSize(row.itemView.getContext(), record.getFileSize())
                    : "");
        }

        @Override
        public int getItemCount() {
            return downloads.size();
        }

        class Row extends RecyclerView.ViewHolder {
            final TextView title, status, size;

            Row(View view) {
                super(view);
                title = view.findViewById(R.id.download_title);
                status = view.findViewById(R.id.download_status);
                size = view.findViewById(R.id.download_size);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION comes while the row is being removed or just after the data
                        // was reset, so that tap is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Reads the adapter's current list, so the record matches what the row
                        // shows now, not what it showed when bound.
                        DownloadRecord record = downloads.get(position);
                        // only a finished download can be played
                        if (DownloadRecord.DownloadStatus.SUCCESS.toString().equals(record.getStatus())) {
                            returnDownload(record);
                        }
                    }
                });
            }
        }
    }
}
