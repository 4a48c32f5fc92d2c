/*
 * A page of ProgramItem entries from the media endpoint. next_id is the cursor for the following
 * page, and has_next says whether one exists.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramPlaylistResponse {

    @SerializedName("play_list")
    protected List<ProgramItem> playList;

    @SerializedName("next_id")
    protected String nextId;

    @SerializedName("has_next")
    protected boolean hasNext;

    public List<ProgramItem> getPlayList() {
        return playList;
    }

    public String getNextId() {
        return nextId;
    }

    public boolean getHasNext() {
        return hasNext;
    }
}
