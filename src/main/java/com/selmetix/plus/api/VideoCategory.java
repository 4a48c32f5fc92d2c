/*
 * One category in the video home reply, holding an id, a name, a short description and a playlist
 * of media items. It uses the same JSON keys as Category but adds the playlist and is not
 * Parcelable.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoCategory {

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_short_description")
    private String categoryShortDescription;

    @SerializedName("play_list")
    private ArrayList<MediaItem> playList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryShortDescription() {
        return categoryShortDescription;
    }

    public ArrayList<MediaItem> getPlayList() {
        return playList;
    }
}
