/*
 * Reply of stations: the station list, or null when the stations key is absent from the JSON.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationsResponse {

    @SerializedName("stations")
    protected List<Station> stations;

    public List<Station> getStations() {
        return stations;
    }
}
