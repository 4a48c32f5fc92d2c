/*
 * Model of a radio or TV station with ten string fields, including id, stream URL, type and
 * descriptions; Gson fills it and it travels in a Parcel. writeToParcel and CREATOR share one
 * field order, so a station sent through a Parcel comes back with every field in place. compareTo
 * orders stations by whether they have a stream URL. StationType supplies the lowercase strings
 * "radio" and "tv" through toString.
 */
package com.selmetix.plus.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Station implements Parcelable, Comparable {
    /**
     * The JSON key has a trailing underscore: id_, not id.
     */
    @SerializedName("id_")
    private String id;

    @SerializedName("bg_color")
    private String bgColor;

    @SerializedName("cover_art")
    private String coverArt;

    @SerializedName("stream_format")
    private String streamFormat;

    @SerializedName("name")
    protected String name;

    @SerializedName("frequency")
    private String frequency;

    @SerializedName("stream_url")
    private String streamUrl;

    @SerializedName("type")
    private String type;

    @SerializedName("short_description")
    private String shortDescription;

    @SerializedName("long_description")
    private String longDescription;

    /**
     * This order must mirror writeToParcel exactly, and it differs from the declaration order:
     * bgColor is read after type, and the descriptions come last.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            Station station = new Station();
            station.setId(in.readString());
            station.setCoverArt(in.readString());
            station.setStreamFormat(in.readString());
            station.setName(in.readString());
            station.setFrequency(in.readString());
            station.setStreamUrl(in.readString());
            station.setType(in.readString());
            station.setBgColor(in.readString());
            station.setShortDescription(in.readString());
            station.setLongDescription(in.readString());
            return station;
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public String getBgColor() {
        return bgColor;
    }

    public String getCoverArt() {
        return coverArt;
    }

    public String getFrequency() {
        return frequency;
    }

    /**
     * Stations with a non-empty stream URL come before those without; two of the same kind are
     * equal.
     */
    @Override
    public int compareTo(Object obj) {
        // The argument must be a Station; anything else fails this cast, and null fails on the
        // first getter call.
        Station station = (Station) obj;
        // A URL counts only when it is non-null and non-empty, so an empty string is treated like
        // a missing one.
        boolean mine = streamUrl != null && streamUrl.length() > 0;

        // If this station has a URL and the other does not, the result is -1; the reverse gives 1;
        // if both or neither have one, the result is 0. A stable sort therefore moves stations
        // with streams to the front and keeps the original order within each group.
        if (station.getStreamUrl() != null && station.getStreamUrl().length() > 0)
            return mine ? 0 : 1;
        else
            return mine ? -1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getStreamFormat() {
        return streamFormat;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * The kinds of station. toString yields the lowercase value rather than the constant name, so
     * TV.toString() is "tv".
     */
    public enum StationType {
        RADIO("radio"),
        TV("tv");

        private final String name;

        StationType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten strings are written here, and CREATOR reads them back in this same sequence.
        dest.writeString(this.id);
        dest.writeString(this.coverArt);
        dest.writeString(this.streamFormat);
        dest.writeString(this.name);
        dest.writeString(this.frequency);
        dest.writeString(this.streamUrl);
        dest.writeString(this.type);
        dest.writeString(this.bgColor);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCoverArt(String coverArt) {
        this.coverArt = coverArt;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setStreamFormat(String streamFormat) {
        this.streamFormat = streamFormat;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
