package com.selmetix.plus.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.selmetix.plus.api.APIService;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.api.MediaPlaylistResponse;
import com.selmetix.plus.api.ProgramPlaylistResponse;

import java.util.ArrayList;
import java.util.List;

import app.common.log.AppLog;
import retrofit2.Response;

/**
 * Pages through a playlist: each load fetches the page after the cursor the last page returned
 * and hands back every item loaded so far. A failed call keeps the cursor and sets hasError, so
 * the next load retries the same page.
 */
public class PlaylistLoader extends AsyncTaskLoader<ArrayList<MediaItem>> {

    public enum PlaylistType {
        /**
         * Clips of the video playlist, by type and category.
         */
        MEDIA,
        /**
         * Recordings of a station, or of one of its programs when a program id is set.
         */
        STATION
    }

    public static class PlaylistParams {
        public String programId;
        public String stationId;
    }

    private final APIService service;
    private final PlaylistParams params;
    private final PlaylistType type;
    private final String categoryId;
    private final int pageSize;
    /**
     * Every page loaded so far, in order; it only grows.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * Null until a page has loaded; it goes out with every request.
     */
    private String nextId;
    private boolean hasNext = true;
    private boolean error;
    private boolean loaded;

    public PlaylistLoader(Context context, String endpoint, PlaylistParams params, PlaylistType type,
                          String categoryId, int pageSize) {
        super(context);
        this.service = ApiClient.create(endpoint);
        this.params = params;
        this.type = type;
        this.categoryId = categoryId;
        this.pageSize = pageSize;
    }

    public ArrayList<MediaItem> getItems() {
        // A copy, so a list handed out does not change while the next page is added in the
        // background.
        return new ArrayList<>(items);
    }

    public boolean hasError() {
        return error;
    }

    /**
     * True while the server has more pages.
     */
    public boolean hasMore() {
        return hasNext;
    }

    /**
     * True while a list should keep its loading footer: more pages to come, or a page to retry.
     */
    public boolean canLoadMore() {
        return hasNext || error;
    }

    @Override
    protected void onStartLoading() {
        // Once anything has loaded, a restart only redelivers the items; further pages need an
        // explicit forceLoad.
        if (loaded) {
            deliverResult(getItems());
        } else {
            forceLoad();
        }
    }

    @Override
    public ArrayList<MediaItem> loadInBackground() {
        // Past the last page no request is made, and the items come back unchanged.
        if (!hasNext) {
            return getItems();
        }
        try {
            List<? extends MediaItem> page;
            String cursor;
            boolean more;
            if (type == PlaylistType.STATION) {
                // With no program id the whole station's playlist is paged, otherwise the
                // program's.
                Response<ProgramPlaylistResponse> response = TextUtils.isEmpty(params.programId)
                        ? service.getStationPlaylist(params.stationId, nextId, pageSize).execute()
                        : service.getProgramPlaylist(params.stationId, params.programId, nextId, pageSize).execute();
                ProgramPlaylistResponse body = response.body();
                // A non-2xx status or empty body is thrown to the catch, so it counts as a failure
                // just like a network error.
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException("playlist request failed: " + response.code());
                }
                page = body.getPlayList();
                cursor = body.getNextId();
                more = body.getHasNext();
            } else {
                Response<MediaPlaylistResponse> response =
                        service.getVideoMediaPlaylist(params.programId, nextId, categoryId, pageSize).execute();
                MediaPlaylistResponse body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException("playlist request failed: " + response.code());
                }
                page = body.getPlayList();
                cursor = body.getNextId();
                more = body.getHasNext();
            }
            // A null page adds nothing but still moves the cursor on.
            if (page != null) {
                items.addAll(page);
            }
            // Cursor and hasNext move only after a good page, so after a failure the same page is
            // asked for again.
            nextId = cursor;
            hasNext = more;
            error = false;
        } catch (Exception e) {
            AppLog.error(e);
            error = true;
        }
        // Set on failure too, so a restart delivers what is there instead of asking again.
        loaded = true;
        return getItems();
    }
}
