/*
 * Requests the video hub with the given category count and per-category playlist size, and keeps
 * the last response that came back with a body. A start delivers the held hub when its data is set
 * and loads otherwise.
 */
package com.selmetix.plus.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selmetix.plus.api.APIService;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.VideoHubResponse;

import app.common.log.AppLog;
import retrofit2.Response;

/**
 * Loads the video hub: categories, each with its first clips. A failed call gives null, while
 * getVideoHub keeps the last hub loaded (empty before the first).
 */
public class VideoHubLoader extends AsyncTaskLoader<VideoHubResponse> {

    private final APIService service;
    private final int categorySize;
    private final int playlistSize;
    private VideoHubResponse videoHub = new VideoHubResponse();

    public VideoHubLoader(Context context, String endpoint, int categorySize, int playlistSize) {
        super(context);
        this.service = ApiClient.create(endpoint);
        this.categorySize = categorySize;
        this.playlistSize = playlistSize;
    }

    public VideoHubResponse getVideoHub() {
        return videoHub;
    }

    @Override
    protected void onStartLoading() {
        // A held hub whose data is null, including a body that came back without it, is requested
        // again on each start.
        if (videoHub.data != null) {
            deliverResult(videoHub);
        } else {
            forceLoad();
        }
    }

    @Override
    public VideoHubResponse loadInBackground() {
        try {
            Response<VideoHubResponse> response = service.getVideoHub(categorySize, playlistSize).execute();
            if (response.isSuccessful() && response.body() != null) {
                // Any successful body replaces the held hub, even one whose data is null.
                videoHub = response.body();
                return videoHub;
            }
            AppLog.error("video hub request failed: " + response.code());
        } catch (Exception e) {
            AppLog.error(e);
        }
        // Null tells the caller this load failed; getVideoHub still returns the hub held before.
        return null;
    }
}
