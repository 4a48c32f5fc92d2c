/*
 * Holds one item's metadata as plain mutable fields and moves it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. The enums travel as their lower-case labels and the booleans as 0
 * or 1 ints. buildUri turns most of the same fields into query parameters on a site link, leaving
 * out any that are null. Only mediaId is set at construction; every other field is null, false or
 * zero until its setter runs, except streamType, which starts as DEFAULT.
 */
package com.selmetix.plus.media.broadcast;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmetix.plus.media.mode.StreamType;

import java.io.UnsupportedEncodingException;

/**
 * One playable item (a live station, a recorded program or a clip) as the player, the stores and
 * the screens pass it around. The cover bitmap is kept in memory only and is not parcelled.
 */
public class MediaItem implements Parcelable {

    /**
     * The item's identity: the only field the public constructor sets and the only one without a
     * setter, and the value PaymentManager matches billing answers against.
     */
    private String mediaId;
    private String programName;
    private String programHost;
    private String stationName;
    private String frequency;
    private String link;
    private String localUri;
    private String coverArt;
    private String extra;
    private String schedule;
    private String shareableUri;
    /**
     * Null when the item has no category or when a parcel carried a label that
     * MediaCategory.fromString does not match; writeToParcel writes a null label for it in turn.
     */
    private MediaCategory category;
    /**
     * Starts as DEFAULT, but setStreamType can still set it to null, which is why writeToParcel
     * and buildUri both check it.
     */
    private StreamType streamType = StreamType.DEFAULT;
    private boolean live;
    private boolean video;
    private boolean encrypted;
    private long duration;
    /**
     * Lives only in memory; buildUri leaves it out as well.
     */
    private Bitmap image;

    public MediaItem(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel has no field names,
     * so moving, adding or dropping a read here without the matching write shifts every later
     * value.
     */
    protected MediaItem(Parcel in) {
        mediaId = in.readString();
        programName = in.readString();
        programHost = in.readString();
        stationName = in.readString();
        frequency = in.readString();
        link = in.readString();
        localUri = in.readString();
        coverArt = in.readString();
        extra = in.readString();
        schedule = in.readString();
        shareableUri = in.readString();
        // A null or unknown label gives a null category, the same as a null category that was
        // written out.
        category = MediaCategory.fromString(in.readString());
        // StreamType.fromString never returns null, so an item read from a parcel always has
        // DEFAULT here, even if streamType was null when written.
        streamType = StreamType.fromString(in.readString());
        // The booleans travel as ints: 1 reads as true and any other value as false.
        live = in.readInt() == 1;
        video = in.readInt() == 1;
        encrypted = in.readInt() == 1;
        duration = in.readLong();
    }

    /**
     * Lets Android rebuild items from a parcel, for example when a MediaItem is put into an Intent
     * extra such as media_meta_data.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor read for read.
        dest.writeString(mediaId);
        dest.writeString(programName);
        dest.writeString(programHost);
        dest.writeString(stationName);
        dest.writeString(frequency);
        dest.writeString(link);
        dest.writeString(localUri);
        dest.writeString(coverArt);
        dest.writeString(extra);
        dest.writeString(schedule);
        dest.writeString(shareableUri);
        // The enums are written as their labels so that fromString can read them back; a null enum
        // is written as a null string.
        dest.writeString(category == null ? null : category.toString());
        dest.writeString(streamType == null ? null : streamType.toString());
        dest.writeInt(live ? 1 : 0);
        dest.writeInt(video ? 1 : 0);
        dest.writeInt(encrypted ? 1 : 0);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The shareable link of this item on the given site: its query holds what
     * VideoPlayerActivity.parseMediaItem reads back, the host line under both frequency and
     * program_host.
     */
    public Uri buildUri(String site) throws UnsupportedEncodingException {
        // The site's own path and query are kept, and these parameters are appended after them,
        // each encoded by the builder. For example, with only mediaId "7" set, the query added is
        // id=7&media_type=default&live=false&video=false, since null fields are skipped.
        Uri.Builder builder = Uri.parse(site).buildUpon();
        appendParameter(builder, "id", mediaId);
        appendParameter(builder, "station_name", stationName);
        appendParameter(builder, "frequency", frequency);
        appendParameter(builder, "link", link);
        appendParameter(builder, "media_type", streamType == null ? null : streamType.toString());
        appendParameter(builder, "cover_art", coverArt);
        appendParameter(builder, "program_name", programName);
        appendParameter(builder, "program_host", frequency);
        appendParameter(builder, "media_category", category == null ? null : category.toString());
        // live and video are always present, as the text "true" or "false".
        appendParameter(builder, "live", Boolean.toString(live));
        appendParameter(builder, "video", Boolean.toString(video));
        appendParameter(builder, "shareable_uri", shareableUri);
        return builder.build();
    }

    /**
     * Skips null values, so a missing field leaves no parameter at all rather than an empty one or
     * the text "null"; an empty string is still appended.
     */
    private static void appendParameter(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramHost() {
        return programHost;
    }

    public void setProgramHost(String programHost) {
        this.programHost = programHost;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getCoverArt() {
        return coverArt;
    }

    public void setCoverArt(String coverArt) {
        this.coverArt = coverArt;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setShareableUri(String shareableUri) {
        this.shareableUri = shareableUri;
    }

    public MediaCategory getCategory() {
        return category;
    }

    public void setCategory(MediaCategory category) {
        this.category = category;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
