/*
 * One page of media items from the video endpoint. next_id is the cursor for the following
 * request, and has_next says whether another page exists.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaPlaylistResponse {

    @SerializedName("play_list")
    private List<MediaItem> playList;

    @SerializedName("next_id")
    protected String nextId;

    @SerializedName("has_next")
    protected boolean hasNext;

    public List<MediaItem> getPlayList() {
        return playList;
    }

    public String getNextId() {
        return nextId;
    }

    public boolean getHasNext() {
        return hasNext;
    }
}
