/*
 * Fetches the programs of one station, by id and type, and keeps the first successful list,
 * handing it back on later starts without another request. Each background load tells the callback
 * that it started and then whether it got a list.
 */
package com.selmetix.plus.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selmetix.plus.api.APIService;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.ProgramItem;
import com.selmetix.plus.api.StationProgramsResponse;

import java.util.ArrayList;

import app.common.log.AppLog;
import retrofit2.Response;

/**
 * Loads a station's programs, telling its callback when a load starts and ends.
 */
public class StationProgramsLoader extends AsyncTaskLoader<ArrayList<ProgramItem>> {

    public interface ProgramsCallback {
        void onLoadStarted();

        void onLoadComplete(boolean finished);
    }

    private final APIService service;
    private ProgramsCallback callback;
    private final String stationId;
    private final String stationType;
    /**
     * Null until a request succeeds; after that onStartLoading delivers it instead of loading
     * again.
     */
    private ArrayList<ProgramItem> programs;

    public StationProgramsLoader(Context context, String endpoint, ProgramsCallback callback,
                                 String stationId, String stationType) {
        super(context);
        this.service = ApiClient.create(endpoint);
        this.callback = callback;
        this.stationId = stationId;
        this.stationType = stationType;
    }

    public void setCallback(ProgramsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onStartLoading() {
        if (programs != null) {
            deliverResult(programs);
        } else {
            forceLoad();
        }
    }

    @Override
    public ArrayList<ProgramItem> loadInBackground() {
        // loadInBackground runs off the main thread, so both callback calls arrive on that worker
        // thread.
        callback.onLoadStarted();
        boolean finished = false;
        try {
            Response<StationProgramsResponse> response =
                    service.getStationPrograms(stationId, stationType).execute();
            // Finished only with a successful response whose body and program list are both
            // present; an HTTP error, a missing body or list, or an exception leaves finished
            // false.
            if (response.isSuccessful() && response.body() != null && response.body().getPrograms() != null) {
                programs = new ArrayList<>(response.body().getPrograms());
                finished = true;
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
        callback.onLoadComplete(finished);
        // On failure this returns whatever programs held before, which is null if nothing ever
        // loaded.
        return programs;
    }
}
