/*
 * Reply of station_programs: the programs of one station, or null when the programs key is absent.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationProgramsResponse {
    @SerializedName("programs")
    protected List<ProgramItem> programs;

    public List<ProgramItem> getPrograms() {
        return programs;
    }
}
