/*
 * Shows one paged media list loaded by a PlaylistLoader that is registered under a loader id
 * chosen by the caller. newInstance packs the settings into the arguments. onCreate builds a
 * loader or takes back the one the activity kept, and onCreateView wires the RecyclerView, the
 * adapter and an endless scroll listener. The scroll listener and the retry button both call
 * loadMedia: its first call runs initLoader and later calls run forceLoad. Each result passes
 * through showResults into the adapter. A tapped row comes back through playMedia, which builds a
 * playback item for the host activity.
 */
package com.selmetix.plus.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.EndlessRecyclerOnScrollListener;
import com.selmetix.plus.MediaPlaybackListener;
import com.selmetix.plus.adapter.decoration.DividerItemDecoration;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.api.StreamSource;
import com.selmetix.plus.loader.PlaylistLoader;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.util.MediaItemFactory;

import app.common.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class MediaFeedFragment extends Fragment implements MediaFeedAdapter.OnMediaActionListener, LoaderManager.LoaderCallbacks<ArrayList<MediaItem>> {

    RecyclerView recyclerView;
    MediaFeedAdapter adapter;
    PlaylistLoader loader;
    LinearLayoutManager layoutManager;
    private MediaPlaybackListener mediaListener;
    private boolean initialLoad = true;
    /**
     * Loader id set by newInstance; one id must not be shared between loaders of other types, or
     * the cast in onCreate fails.
     */
    private int loaderId = -1;
    private boolean originalStreamUrl = false;
    private String endpoint;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MediaPlaybackListener; if it does not, attaching
        // throws.
        if (context instanceof MediaPlaybackListener) {
            mediaListener = (MediaPlaybackListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MediaPlaybackListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance. A missing key reads as 0 or null.
        loaderId = getArguments().getInt("loader_id");
        PlaylistLoader.PlaylistParams params = new PlaylistLoader.PlaylistParams();
        params.programId = getArguments().getString("type", null);
        String categoryId = getArguments().getString("category_id", null);
        originalStreamUrl = getArguments().getBoolean("original_stream_url", false);
        endpoint = getArguments().getString("endpoint_address");
        int pageSize = getArguments().getInt("page_size");
        PlaylistLoader.PlaylistType type = PlaylistLoader.PlaylistType.MEDIA;
        // One loader instance is built per fragment and given back from onCreateLoader, so its
        // items and paging state live as long as the fragment, or as the loader manager keeps it.
        loader = new PlaylistLoader(getActivity().getApplicationContext(), endpoint, params, type, categoryId, pageSize);
        // A recreated fragment takes back the loader the activity's loader manager kept.
        Loader<ArrayList<MediaItem>> kept = getActivity().getSupportLoaderManager().getLoader(loaderId);
        if (kept != null) {
            // The loader built above is then dropped, and the rows of earlier pages held by the
            // kept loader are reused.
            loader = (PlaylistLoader) kept;
        }
    }

    @Override
    public Loader<ArrayList<MediaItem>> onCreateLoader(int id, Bundle args) {
        // Ignores id and args. LoaderManager calls this only when it has no loader under the id,
        // so the prebuilt instance is registered once.
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_media_feed, container, false);
        recyclerView = view.findViewById(Id.media_feed_);
        // The adapter gets the application context, so its Glide requests and tint do not hold the
        // activity.
        adapter = new MediaFeedAdapter(originalStreamUrl, getActivity().getApplicationContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Dividing the item views
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), Drawables.divider);
        recyclerView.addItemDecoration(itemDecoration);
        //set the adapter
        recyclerView.setAdapter(adapter);
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, 1) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMedia();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The flag is true only after onStop, meaning the view is being rebuilt, so rows the
        // loader already holds are shown at once without a new request.
        if (getArguments().getBoolean("arg_adjustment", false)) {
            showResults(loader.getItems());
        } else {
            AppLog.debug("no adjustment needed");
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so it does not outlive the attachment.
        mediaListener = null;
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<MediaItem>> loader) {

    }

    private void clearAdjustmentFlag() {
        // Cleared once the saved position has been applied, so later page loads do not jump back
        // to it.
        getArguments().putBoolean("arg_adjustment", false);
    }

    private void saveScrollPosition() {
        AppLog.debug("Saving scroll position ...");
        // The position is kept in the arguments Bundle, which outlives the view and is saved with
        // the fragment's state.
        int pos = layoutManager.findFirstVisibleItemPosition();
        Bundle args = getArguments();
        args.putInt("arg_pos", pos);
        args.putBoolean("arg_adjustment", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves on every stop, so coming back restores the first visible row.
        saveScrollPosition();
    }

    @Override
    public void onRetryRequested() {
        // A retry uses the same path as scrolling, so after the first load it calls forceLoad on
        // the same loader.
        loadMedia();
    }

    public static MediaFeedFragment newInstance(String endpoint, boolean originalStreamUrl, String type, String categoryId, int pageSize, int loaderId) {
        MediaFeedFragment fragment = new MediaFeedFragment();
        Bundle args = new Bundle();
        args.putString("endpoint_address", endpoint);
        args.putString("type", type);
        args.putString("category_id", categoryId);
        args.putBoolean("original_stream_url", originalStreamUrl);
        args.putInt("loader_id", loaderId);
        args.putInt("page_size", pageSize);
        // Starts with no saved position and no restore pending.
        args.putInt("arg_pos", 0);
        args.putBoolean("arg_adjustment", false);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadMedia() {
        // initialLoad is a plain field and starts true on every new fragment instance. initLoader
        // then attaches to a loader the manager already holds and does not create a new one.
        if (initialLoad) {
            AppLog.debug("starting initial media load ...");
            getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);
            initialLoad = false;
        } else {
            AppLog.debug("loading next page ...");
            // Loads the next page; which page it is depends on the loader's own paging state.
            loader.forceLoad();
        }
    }

    private void showResults(ArrayList<MediaItem> newItems) {
        // Read on every result, so a successful load hides a retry button that an earlier error
        // had shown.
        adapter.setShowRetry(loader.hasError());
        if (newItems != null && !newItems.isEmpty()) {
            // canLoadMore decides whether the footer marker is appended after the new rows.
            adapter.setItems(newItems, loader.canLoadMore());
        } else {
            // An empty or null result with nothing more to load turns the footer blank for good.
            // If more can still be loaded, the footer stays, showing retry or a spinner.
            if (!loader.hasMore()) {
                adapter.setEndReached(true);
            }
        }
        AppLog.debug("sending notifyDataSetChanged to adapter!");
        // Needed on every result because setItems and setShowRetry do not notify the adapter
        // themselves.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<MediaItem>> loader, ArrayList<MediaItem> data) {
        AppLog.debug("loader finished ... data ...");
        showResults(data);
        // The scroll is restored only after showResults, so the saved row exists in the adapter
        // when scrollToPosition runs.
        if (getArguments().getBoolean("arg_adjustment", false)) {
            AppLog.debug("recovered to scroll position");
            int pos = getArguments().getInt("arg_pos");
            layoutManager.scrollToPosition(pos);
            clearAdjustmentFlag();
        }
    }

    @Override
    public void onOptionSelected(Category option) {

    }

    @Override
    public void playMedia(boolean originalStreamUrl, MediaItem item, String category, boolean autoPlay, boolean block) {
        // The adapter always sends false for the last flag, so row taps always reach this branch.
        if (!block) {
            // prefer the first mp4 source, otherwise the first one
            int pos = 0;
            List<StreamSource> streamSourceList = item.getStream();
            // Example: with extensions "m3u8", "mp4", "mp4" the loop stops at index 1; with none
            // containing "mp4", pos stays 0.
            for (int x = 0; x < streamSourceList.size(); x++) {
                if (!TextUtils.isEmpty(streamSourceList.get(x).getExt()) && streamSourceList.get(x).getExt().contains("mp4")) {
                    pos = x;
                    break;
                }
            }
            MediaCategory mediaCategory = null;
            // The category is compared, ignoring case, with each constant's string form; a value
            // that matches none leaves mediaCategory null.
            if (category.equalsIgnoreCase(MediaCategory.MUSIC.toString())) {
                mediaCategory = MediaCategory.MUSIC;
            } else if (category.equalsIgnoreCase(MediaCategory.RADIO.toString())) {
                mediaCategory = MediaCategory.RADIO;
            } else if (category.equalsIgnoreCase(MediaCategory.TV.toString())) {
                mediaCategory = MediaCategory.TV;
            }
            String url = streamSourceList.get(pos).getUrl();
            // The flag from newInstance chooses the source's original URL over its default URL.
            if (originalStreamUrl) {
                url = streamSourceList.get(pos).getOriginalUrl();
                AppLog.debug("Using original stream url -> " + url);
            }
            // The title is passed twice, the argument after it is an empty string, and the stream
            // type is always DEFAULT.
            com.selmetix.plus.media.broadcast.MediaItem mediaItem =
                    MediaItemFactory.createProgramItem(getActivity(), item.getId(), item.getTitle(), item.getTitle(), "",
                            url, item.getCoverArt(), item.getDate(),
                            mediaCategory, StreamType.DEFAULT, autoPlay);
            // Hands the built item and the autoPlay choice to the host activity captured in
            // onAttach.
            mediaListener.onMediaStateChanged(mediaItem, autoPlay);
        }
    }
}
