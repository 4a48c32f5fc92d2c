/*
 * Requests the stations of one type and keeps the first successful list; later starts deliver it
 * again without a new request, and getStations returns it.
 */
package com.selmetix.plus.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selmetix.plus.api.APIService;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.Station;
import com.selmetix.plus.api.StationsResponse;

import java.util.ArrayList;

import app.common.log.AppLog;
import retrofit2.Response;

/**
 * Loads the stations of one type (radio or tv); a failed call gives null.
 */
public class StationsLoader extends AsyncTaskLoader<ArrayList<Station>> {

    private final APIService service;
    private final String type;
    private ArrayList<Station> stations;

    public StationsLoader(Context context, String endpoint, String type) {
        super(context);
        this.service = ApiClient.create(endpoint);
        this.type = type;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    @Override
    protected void onStartLoading() {
        if (stations != null) {
            deliverResult(stations);
        } else {
            forceLoad();
        }
    }

    @Override
    public ArrayList<Station> loadInBackground() {
        try {
            // execute blocks until the response arrives, on the worker thread that
            // loadInBackground runs on.
            Response<StationsResponse> response = service.getStationsSync(type).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getStations() != null) {
                stations = new ArrayList<>(response.body().getStations());
                return stations;
            }
            // Reached for an HTTP error and also for a success code with a missing body or station
            // list, so the logged code can be a success code.
            AppLog.error("stations request failed: " + response.code());
        } catch (Exception e) {
            AppLog.error(e);
        }
        // Null on failure, while the stations field keeps any earlier list.
        return null;
    }
}
