package com.selmetix.plus.util;

import android.content.Context;
import android.net.Uri;

import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.video.ui.VideoPlayerActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Makes the app's media items; the rules are VideoPlayerActivity's.
 */
public class MediaItemFactory {

    public static MediaItem createLiveItem(Context context, String name, String frequency, String link,
                                           String streamFormat, String coverArt, MediaCategory category,
                                           boolean video) {
        return VideoPlayerActivity.createLiveMediaItem(context, name, frequency, link, streamFormat,
                coverArt, category, video);
    }

    public static MediaItem createProgramItem(Context context, String id, String programName, String hostName,
                                              String frequency, String link, String coverArt, Date date,
                                              MediaCategory category, StreamType mode, boolean video) {
        // Program rows show the year, but station rows below leave it out.
        MediaItem item = VideoPlayerActivity.createMediaItem(id, programName, hostName, frequency, link, coverArt,
                date, category, mode, video);
        item.setSchedule(formatDate(context, date, true));
        return item;
    }

    /**
     * A station's recorded program: the station name, and the artist as its host line, apart from
     * the title.
     */
    public static MediaItem createStationProgramItem(Context context, String id, String stationName, String title,
                                                     String artist, String link, String coverArt, Date date,
                                                     MediaCategory category, StreamType mode, boolean video) {
        // artist fills both places where createProgramItem passes the host and the frequency.
        MediaItem item = VideoPlayerActivity.createMediaItem(id, title, artist, artist, link, coverArt,
                date, category, mode, video);
        item.setStationName(stationName);
        item.setSchedule(formatDate(context, date, false));
        return item;
    }

    /**
     * The date as the rows show it: the Ethiopian month and day, and the year as the feeds add it.
     */
    private static String formatDate(Context context, Date date, boolean withYear) {
        // Calendar.getInstance uses the device's time zone, so the Ethiopian day follows the local
        // day of the date.
        Calendar calendar = Calendar.getInstance();
        // date must not be null, since setTime reads it.
        calendar.setTime(date);
        EthiopianDate ethiopianDate = EthiopianCalendar.toEthiopianDate(calendar);
        // getMonth is 1..13, so the cast to int loses nothing.
        String day = EthiopianDate.getMonthName(context, (int) ethiopianDate.getMonth()) + " " + ethiopianDate.getDay();
        // With the year, 1 January 2000 reads as the fourth month's name and "22 , 1992". The
        // space before the comma is part of the text.
        return withYear ? day + " , " + ethiopianDate.getYear() : day;
    }

    /**
     * The item a shared link names, or null when the link lacks what an item needs.
     */
    public static MediaItem parseUri(Context context, Uri uri) {
        return VideoPlayerActivity.parseMediaItem(context, uri);
    }
}
