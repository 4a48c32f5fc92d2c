/*
 * Shows one station's playlist under a cover-image header with a bottom banner ad, and hands the
 * chosen item back to the calling screen. onCreate reads the station extras from the intent,
 * starts the cover download and builds a paged PlaylistLoader. It also wires the list to an
 * endless-scroll listener. The first page request registers that loader under id 1002, and later
 * requests force the same loader to fetch again. Results come back in onLoadFinished, which
 * updates the adapter's items, retry row and footer. Live play and item play both return a
 * broadcast MediaItem as the activity result and finish.
 */
package com.selmetix.plus.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selmetix.plus.EndlessRecyclerOnScrollListener;
import com.selmetix.plus.adapter.StationMediaAdapter;
import com.selmetix.plus.adapter.decoration.DividerItemDecoration;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.loader.PlaylistLoader;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Attr;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.res.values.Style;
import com.selmetix.plus.util.BaseUrlProvider;
import com.selmetix.plus.util.MediaItemFactory;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.common.log.AppLog;

public class StationActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<ArrayList<MediaItem>>,
        StationMediaAdapter.StationListener {

    RecyclerView mediaList;

    Toolbar toolbar;

    AppCompatImageView coverImage;

    AppBarLayout appBar;

    CollapsingToolbarLayout collapsingToolbar;

    StationMediaAdapter mediaAdapter;

    ArrayList<MediaItem> mediaItems;

    /**
     * Built once in onCreate and returned by onCreateLoader, so every page is fetched by this one
     * loader instance. It must exist before the first initLoader call.
     */
    PlaylistLoader mediaLoader;

    // extras
    private String stationName;
    private String stationId;
    private String programId;
    private String coverArtUrl;
    private String frequency;
    private String streamUrl;
    private String streamFormat;
    /**
     * Stays true until the first page request and decides whether loadNextPage registers the
     * loader or only forces another load.
     */
    boolean firstLoad = true;

    /**
     * Used by applyStatusBarStyle only on KitKat up to but not including Lollipop, so the layout
     * draws under a translucent status bar.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void addTranslucentFlag(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarTransparent(Window window) {
        window.setStatusBarColor(window.getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Glide target that receives the cover as a BitmapDrawable at its original size and then tints
     * the header from it.
     */
    private BaseTarget coverTarget = new BaseTarget<BitmapDrawable>() {
        @Override
        public void getSize(SizeReadyCallback cb) {
            // request the original image size
            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        @Override
        public void onResourceReady(BitmapDrawable drawable, Transition<? super BitmapDrawable> transition) {
            // Palette computes the colors asynchronously. The bitmap is set only in the callback,
            // so the image and its matching tint appear together, after the grey loading colors.
            Palette.from(drawable.getBitmap()).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    coverImage.setImageBitmap(drawable.getBitmap());
                    // tint the app bar with a color taken from the cover art
                    int color = palette.getDominantColor(getResources().getColor(Attr.colorPrimary));
                    appBar.setBackgroundColor(color);
                    collapsingToolbar.setStatusBarScrimColor(color);
                    collapsingToolbar.setContentScrimColor(color);
                }
            });
        }

        // getSize answers at once, so no size callback is ever left pending to remove.
        @Override
        public void removeCallback(SizeReadyCallback cb) {

        }
    };


    private void loadCoverArt() {
        // With no cover URL nothing is requested, and the header keeps the grey loading colors.
        if (coverArtUrl != null) {

            // The application context ties the request to the app's lifetime rather than to this
            // activity's.
            Glide.with(getApplicationContext())
                        .load(coverArtUrl)
                        .into(coverTarget);
        }
    }

    private void loadNextPage() {

        // initLoader registers this activity as the callbacks and starts the loader that
        // onCreateLoader returns. After that, forceLoad asks that same loader to run again, and
        // each result arrives in onLoadFinished.
        if (firstLoad) {
            getSupportLoaderManager().initLoader(1002, null, this);
            firstLoad = false;
        } else {
            AppLog.debug("loading next page ...");
            mediaLoader.forceLoad();
        }
    }

    private void applyLoadingColors() {
        // Grey header colors that stay until the palette callback replaces them with a
        // cover-derived color.
        int color = getResources().getColor(Attr.background_grey_loading);
        appBar.setBackgroundColor(color);
        collapsingToolbar.setStatusBarScrimColor(getResources().getColor(Attr.background_grey_loading));
        collapsingToolbar.setContentScrimColor(getResources().getColor(Attr.background_grey_loading));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onLivePlay() {
        AppLog.debug("start streaming live here ....");
        // Builds a RADIO-category live item from the name, frequency, stream URL, stream format
        // and cover URL taken from the intent.
        com.selmetix.plus.media.broadcast.MediaItem mediaItem = MediaItemFactory.createLiveItem(getApplicationContext(),
                                                                    stationName, frequency,
                                                                    streamUrl, streamFormat,
                                                                    coverArtUrl, MediaCategory.RADIO, false);
        Intent result = new Intent();
        // The caller reads the item under "media_meta_data". onPlay uses the same key and
        // RESULT_OK, so both play paths look alike to the caller.
        result.putExtra("media_meta_data", mediaItem);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_station);

        // load bottom ads
        View adContainer = findViewById(Id.programs_bottom_ad);
        adContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        com.google.android.gms.ads.AdView programsBottomAd =
                new AdView(getApplicationContext());
        AdSize adSize;
        // Only the exact remote config value "SMART_BANNER" picks the smart banner size; any other
        // value gets the standard banner.
        if (RemoteConfigManager.getAdBannerType()
                .equals("SMART_BANNER")) {
            adSize = AdSize.SMART_BANNER;
        } else {
            adSize = AdSize.BANNER;
        }
        programsBottomAd.setAdSize(adSize);
        programsBottomAd.setAdUnitId(
                getResources().getString(AdUnitStrings.recorded_programs_bottom_ad_unit_it));
        ((FrameLayout)adContainer).addView(programsBottomAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        programsBottomAd.loadAd(adRequest);

        appBar = findViewById(Id.app_bar);
        collapsingToolbar = findViewById(Id.d_toolbar_layout);
        // get extras from intent
        stationName = getIntent().getStringExtra("station_name");
        stationId = getIntent().getStringExtra("station_id");
        coverArtUrl = getIntent().getStringExtra("covert_art");
        programId = getIntent().getStringExtra("program_id");
        frequency = getIntent().getStringExtra("frequency");
        streamUrl = getIntent().getStringExtra("stream_url");
        streamFormat = getIntent().getStringExtra("stream_format");

        coverImage = findViewById(Id.station_detail_image);
        loadCoverArt();

        PlaylistLoader.PlaylistParams params = new PlaylistLoader.PlaylistParams();
        params.programId = programId;
        params.stationId = stationId;

        mediaLoader = new PlaylistLoader(getApplicationContext(),
                BaseUrlProvider.getBaseUrl(),
                params, PlaylistLoader.PlaylistType.STATION, null, 10);

        toolbar = findViewById(Id.toolbar);
        toolbar.setTitle(stationName);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Live play counts as available only when the stream URL is present and non-empty, and the
        // adapter receives this flag.
        boolean isLive = (streamUrl != null) && (!streamUrl.isEmpty());

        mediaAdapter = new StationMediaAdapter(
                getApplicationContext(),
                stationName, mediaItems, this, isLive);

        mediaList = findViewById(Id.station_media_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mediaList.setLayoutManager(layoutManager);

        mediaList.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                Drawables.divider));


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            collapsingToolbar.setExpandedTitleTextAppearance(Style.ExpandedAppBarTextStyle);
        }

        mediaList.setHasFixedSize(true);
        // onCreate never requests a page itself; loadNextPage runs only from this listener's
        // onLoadMore or from onRetry.
        mediaList.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, 2) {
            @Override
            public void onLoadMore(int nextPage) {
                // load new page
                loadNextPage();
            }
        });

        mediaList.setAdapter(mediaAdapter);

        Window window = getWindow();
        applyStatusBarStyle(window);

        // Applied last, so the header is grey from the first frame until the cover's palette
        // arrives.
        applyLoadingColors();
    }

    @Override
    public Loader<ArrayList<MediaItem>> onCreateLoader(int id, Bundle args) {
        // Returns the loader built in onCreate rather than creating one, whatever id is passed.
        return mediaLoader;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // up button in action bar clicked; go back
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public and static so any window can get the same style. A null window is ignored, Lollipop
     * and later get a transparent status bar, KitKat gets the translucent flag, and older versions
     * are left unchanged.
     */
    public static void applyStatusBarStyle(Window window) {

        if (window == null) {
            return;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTransparent(window);
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            addTranslucentFlag(window);
        }
    }
    @Override
    public void onRetry() {
        // Retry reuses the paging path: once the loader is registered, it forces the same loader
        // to run again.
        loadNextPage();
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<MediaItem>> loader, ArrayList<MediaItem> data) {

        // The retry row is shown exactly when the loader reports an error, so a later successful
        // load clears it again.
        mediaAdapter.setShowRetry(mediaLoader.hasError());

        // Non-empty data goes to the adapter together with canLoadMore, and the whole list is
        // redrawn.
        if (data != null && !data.isEmpty()) {
            mediaAdapter.setItems(data, mediaLoader.canLoadMore());
            mediaAdapter.notifyDataSetChanged();
        } else {
            // An empty or null result hides the footer only when the loader has no more pages;
            // otherwise the footer stays as it was.
            if (!mediaLoader.hasMore()) {
                mediaAdapter.setFooterHidden(true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<MediaItem>> loader) {

    }

    @Override
    public void onPlay(com.selmetix.plus.media.broadcast.MediaItem mediaItem) {
        Intent result = new Intent();
        result.putExtra("media_meta_data", mediaItem);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
