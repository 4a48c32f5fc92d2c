/*
 * Loads the video hub through a loader and shows it as a vertical list of categories that scroll
 * horizontally, passing category picks and play requests to the host's MediaPlaybackListener.
 * onCreate builds a VideoHubLoader or reuses the one the activity's loader manager still keeps
 * under the id from the arguments. onCreateView then either redisplays that loader's current data,
 * when a scroll adjustment is pending, or starts a load. onStop writes the vertical and horizontal
 * scroll positions and the adjustment flag into the arguments bundle, and the data handlers read
 * them back. A shared Handler posts loading-indicator changes, and the retry block appears
 * whenever a result has no data.
 */
package com.selmetix.plus.ui.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.adapter.HubCategoryAdapter;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.api.StreamSource;
import com.selmetix.plus.api.VideoHubResponse;
import com.selmetix.plus.feed.MediaFeedAdapter;
import com.selmetix.plus.loader.VideoHubLoader;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.MediaPlaybackListener;
import com.selmetix.plus.res.Attr;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.util.BaseUrlProvider;
import com.selmetix.plus.util.MediaItemFactory;
import app.common.log.AppLog;

import java.util.List;

public class HubFragment extends Fragment implements LoaderManager.LoaderCallbacks<VideoHubResponse>, MediaFeedAdapter.OnMediaActionListener {


    /**
     * Read in saveScrollPosition from onStop, so it must already be set by onCreateView.
     */
    LinearLayoutManager layoutManager;

    private HubCategoryAdapter hubAdapter;
    private VideoHubLoader loader;
    private Handler handler;
    private MediaPlaybackListener listener;

    private View loadingBlock;

    private View retryBlock;

    private ProgressBar loadingIndicator;
    private AppCompatButton retryButton;

    /**
     * True until the first loadHub registers the loader with initLoader; later loads call
     * forceLoad on the same loader. A new fragment instance starts at true again, and initLoader
     * then reconnects to the loader already kept under loaderId.
     */
    private boolean initialLoad = true;

    /**
     * Set from the "loader_id" argument in onCreate; -1 holds only before that.
     */
    private int loaderId = -1;


    /**
     * Starts with list position 0 and no pending adjustment, so the first onCreateView starts a
     * load instead of reusing loader data.
     */
    public static HubFragment newInstance(int loaderId) {

        HubFragment fragment = new HubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("loader_id", loaderId);
        bundle.putInt("arg_pos", 0);
        bundle.putBoolean("arg_adjustment", false);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof MediaPlaybackListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement MediaPlaybackListener");
        }
        listener = (MediaPlaybackListener) context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderId = getArguments().getInt("loader_id");
        // A new loader is built each time, then replaced by the one the manager still keeps under
        // loaderId. This keeps the field and the managed loader the same object, which forceLoad
        // in loadHub and onCreateLoader rely on.
        loader = new VideoHubLoader(getActivity().getApplicationContext(), BaseUrlProvider.getBaseUrl(), 3, 10);
        // A recreated fragment takes back the loader the activity's loader manager kept.
        Loader<VideoHubResponse> kept = getActivity().getSupportLoaderManager().getLoader(loaderId);
        if (kept != null) {
            loader = (VideoHubLoader) kept;
        }
        // The no-argument Handler binds to the thread running onCreate, the main thread, so posted
        // visibility changes run on the UI thread.
        handler = new Handler();
    }


    /**
     * Hands back the prepared instance rather than a new one, so the manager tracks the same
     * loader this fragment calls forceLoad on.
     */
    @Override
    public Loader<VideoHubResponse> onCreateLoader(int id, Bundle args) {
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.hub, container, false);
        RecyclerView recyclerView = view.findViewById(Id.hub_list);
        loadingBlock = view.findViewById(Id.loading_block);
        retryBlock = view.findViewById(Id.retry_block);
        retryButton = view.findViewById(Id.loading_retry_btn);
        loadingIndicator = view.findViewById(Id.hub_loading_indicator);
        // The indicator is tinted once here and stays hidden until showLoading posts it visible.
        tintProgressBar();
        loadingIndicator.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHub();
            }
        });

        // The adapter starts with whatever data the loader holds at this moment; handleHubData
        // replaces it with setHub when a result arrives.
        hubAdapter = new HubCategoryAdapter(getActivity().getApplicationContext(), loader.getVideoHub(), this);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(hubAdapter);

        // The flag is true after onStop saved positions (for example when the view is rebuilt), so
        // the kept loader's data is shown at once and no load is started. Otherwise loadHub starts
        // or repeats the load.
        if (getArguments().getBoolean("arg_adjustment", false) == true) {
            handleHubData(loader.getVideoHub());
        } else {
            AppLog.debug("no adjustment needed");
            loadHub();
        }

        return view;
    }




    /**
     * Always shows the indicator first. The first call registers this fragment as the loader's
     * callbacks, and later calls, such as from the retry button, force a fresh load on the same
     * loader.
     */
    private void loadHub() {
        showLoading();
        if (initialLoad == true) {
            AppLog.debug("starting initial hub load ...");
            getActivity().getSupportLoaderManager().initLoader(loaderId, null, HubFragment.this);
            initialLoad = false;
        } else {
            AppLog.debug("reloading ...");
            loader.forceLoad();
        }
    }


    /**
     * Lets the next onCreateView start a load instead of reusing the loader's data.
     */
    private void clearAdjustment() {
        getArguments().putBoolean("arg_adjustment", false);
    }

    /**
     * Stores the first visible category row and, for each row, the first value of that row's
     * offset array from the adapter. For example, offsets {{120, 0}, {0, 0}} are saved as [120,
     * 0]. The method then marks an adjustment as pending.
     */
    private void saveScrollPosition() {
        AppLog.debug("Saving scroll position ...");
        int position = layoutManager.findFirstVisibleItemPosition();
        Bundle bundle = getArguments();
        bundle.putInt("arg_pos", position);

        int[][] scrollPositions = hubAdapter.getScrollOffsets();
        // With no offsets, any horizontal array saved earlier stays in the bundle and is restored
        // again.
        if (scrollPositions != null && scrollPositions.length > 0) {
            int horizontalPositions[] = new int[scrollPositions.length];
            for (int i = 0; i < scrollPositions.length; i++) {
                horizontalPositions[i] = scrollPositions[i][0];
            }
            bundle.putIntArray("arg_horizontal_position", horizontalPositions);
        }
        bundle.putBoolean("arg_adjustment", true);
    }

    /**
     * Scrolls to the saved row (0 if none was saved) and pushes any saved horizontal offsets back
     * into the adapter before redrawing.
     */
    private void restoreScrollPosition() {
        AppLog.debug("recovered to scroll position");
        int position = getArguments().getInt("arg_pos");
        layoutManager.scrollToPosition(position);
        int[] horizontalPositions = getArguments().getIntArray("arg_horizontal_position");
        if (horizontalPositions != null) {
            hubAdapter.setScrollOffsets(horizontalPositions);
        }
        hubAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop means the next onCreateView on this instance takes the adjustment
        // branch instead of loading.
        saveScrollPosition();
    }

    /**
     * A null response, null data or an empty list shows the retry block and leaves the adapter's
     * old data in place. Any other result replaces the adapter's data and reapplies the saved
     * scroll positions, row 0 if none were saved.
     */
    private void handleHubData(VideoHubResponse videoHub) {
        if (videoHub == null || (videoHub.data == null || videoHub.data.isEmpty())) {
            setRetryVisible(true);
            return;
        }
        hubAdapter.setHub(videoHub);
        restoreScrollPosition();
        hubAdapter.notifyDataSetChanged();
        setRetryVisible(false);
    }

    /**
     * The retry block is hidden at once, while the indicator change is posted to the handler and
     * so runs after the current main-thread work.
     */
    public void showLoading() {
        retryBlock.setVisibility(View.GONE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator != null) loadingIndicator.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * handleHubData has already restored the positions; the adjustment flag is cleared here, after
     * a delivered result, so later views load again.
     */
    @Override
    public void onLoadFinished(Loader<VideoHubResponse> loader, final VideoHubResponse data) {
        AppLog.debug("loader finished ... data ...");
        handleHubData(data);

        if (getArguments().getBoolean("arg_adjustment", false) == true) {
            restoreScrollPosition();
            clearAdjustment();
        }
    }

    @Override
    public void onLoaderReset(Loader<VideoHubResponse> loader) {
    }

    /**
     * Category selections are passed to the host unchanged.
     */
    @Override
    public void onOptionSelected(Category selectedOption) {
        listener.onStreamSelected(selectedOption);
    }


    /**
     * With block true the request is ignored. The first stream whose extension contains "mp4" is
     * chosen, otherwise index 0. For extensions ["m3u8", "mp4"], index 1 is played. programType is
     * matched case-insensitively against the MUSIC, RADIO and TV names, and any other value leaves
     * the category null. originalUrl switches to that stream's original URL. The title fills both
     * title arguments, and the built item goes to the host together with autoPlay.
     */
    @Override
    public void playMedia(boolean originalUrl, MediaItem mediaItem, String programType, boolean autoPlay, boolean block) {

        if (block) return;
        List<StreamSource> streams = mediaItem.getStream();
        int selectedStream = 0;
        for (int i = 0; i < streams.size(); i++) {
            if (!TextUtils.isEmpty(streams.get(i).getExt()) && streams.get(i).getExt().contains("mp4")) {
                selectedStream = i;
                break;
            }
        }
        MediaCategory mediaCategory = null;
        if (programType.equalsIgnoreCase(MediaCategory.MUSIC.toString())) {
            mediaCategory = MediaCategory.MUSIC;
        } else if (programType.equalsIgnoreCase(MediaCategory.RADIO.toString())) {
            mediaCategory = MediaCategory.RADIO;
        } else if (programType.equalsIgnoreCase(MediaCategory.TV.toString())) {
            mediaCategory = MediaCategory.TV;
        }

        String streamURL = streams.get(selectedStream).getUrl();

        if(originalUrl == true){
            streamURL = streams.get(selectedStream).getOriginalUrl();
            AppLog.debug("Using original stream url -> " + streamURL);
        }

        com.selmetix.plus.media.broadcast.MediaItem item = MediaItemFactory.createProgramItem(getActivity(), mediaItem.getId(), mediaItem.getTitle(),
                mediaItem.getTitle(),
                "",
                streamURL,
                mediaItem.getCoverArt(),
                mediaItem.getDate(),
                mediaCategory,
                StreamType.DEFAULT,
                autoPlay);
        listener.onMediaStateChanged(item, autoPlay);
    }


    /**
     * Posted like showLoading, so a hide queued after a show runs in that order.
     */
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Retry is handled by this fragment's own retry button, which calls loadHub.
     */
    @Override
    public void onRetryRequested() {
        //do nothing
    }


    /**
     * Always hides the indicator first, then shows or hides the loading and retry blocks together;
     * the null check on loadingBlock guards both.
     */
    private void setRetryVisible(boolean show) {
        hideLoading();
        if (show == true) {
            if (loadingBlock != null) {
                loadingBlock.setVisibility(View.VISIBLE);
                retryBlock.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingBlock != null) {
                loadingBlock.setVisibility(View.GONE);
                retryBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Before Lollipop the indeterminate drawable is wrapped with DrawableCompat to take a tint and
     * then set back unwrapped. On later versions an SRC_IN colour filter recolours it in place.
     * Both use Attr.colorPrimary as a colour resource.
     */
    private void tintProgressBar() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Drawable progressBarDrawable = DrawableCompat.wrap(loadingIndicator.getIndeterminateDrawable());
            DrawableCompat.setTint(progressBarDrawable,
                    ContextCompat.getColor(getActivity().getApplicationContext(),
                            Attr.colorPrimary));
            loadingIndicator.setIndeterminateDrawable(DrawableCompat.unwrap(progressBarDrawable));
        } else {
            loadingIndicator.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),
                            Attr.colorPrimary),
                            PorterDuff.Mode.SRC_IN);
        }
    }
}
