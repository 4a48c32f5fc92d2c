/*
 * MediaItem extended with artist, url, name, description and the ids of the categories the program
 * belongs to. Gson fills the inherited fields and these from the same JSON object.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramItem extends MediaItem {

    @SerializedName("artist")
    private String artist;

    @SerializedName("url")
    private String url;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * The key matches Category's category_id, but here it holds a list of ids.
     */
    @SerializedName("category_id")
    private List<String> categoryIds;

    public String getArtist() {
        return artist;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
