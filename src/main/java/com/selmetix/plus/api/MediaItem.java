/*
 * Gson model for one playable media entry: id, title, cover art, duration, date, view count and a
 * list of stream sources. It has only getters, so its values come from deserialization alone.
 * ProgramItem extends it with program-specific fields.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class MediaItem {

    @SerializedName("cover_art")
    private String coverArt;

    @SerializedName("id")
    private String id;

    @SerializedName("duration")
    private long duration;

    @SerializedName("title")
    private String title;

    /**
     * How this string becomes a Date depends on the date format set on the Gson instance.
     */
    @SerializedName("date")
    private Date date;

    /**
     * Holds one entry per available stream; it stays null when the key is absent.
     */
    @SerializedName("stream")
    private List<StreamSource> stream;

    @SerializedName("view_count")
    private int viewCount;

    public String getCoverArt() {
        return coverArt;
    }

    public Date getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public List<StreamSource> getStream() {
        return stream;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }
}
