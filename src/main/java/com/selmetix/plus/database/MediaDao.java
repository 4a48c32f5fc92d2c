/*
 * Stores media items and their bookmark flag in the "media" table, using the same DownloadDbHelper
 * database as DownloadDao. After open() fills the db field, save() either changes the bookmark of
 * an item that already exists or inserts the whole item. getById() returns an item together with
 * its flag, and getBookmarks() lists every item whose flag is 1. The live, video and bookmarked
 * flags are written as 1 or 0 and rebuilt by toMedia(), which compares them with 1.
 */
package com.selmetix.plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.selmetix.plus.data.DownloadDbHelper;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.media.mode.StreamType;

import java.util.ArrayList;

import app.common.log.AppLog;

public class MediaDao {

    /**
     * Null until open() runs; every query and update uses it, so calling them first throws a
     * NullPointerException.
     */
    private SQLiteDatabase db;
    private DownloadDbHelper helper;

    public MediaDao(Context context) {

        helper = new DownloadDbHelper(context);
    }

    public void close(){

        // close database
        if(db != null && db.isOpen()){

            helper.close();
        }
    }

    public ArrayList<MediaItem> getBookmarks(){

        ArrayList<MediaItem> bookmarks = new ArrayList<>();

        String filter = "bookmarked = ?";
        // save() stores a bookmark as the integer 1, so the flag is matched with "1" as the bound
        // argument.
        String[] args = {"1"};

        Cursor cursor = db.query(
                "media",
                DownloadDbHelper.mediaColumns,
                filter,
                args,
                null,
                null,
                null);

        // Logs how many bookmarked rows matched before they are read.
        AppLog.debug(cursor.getCount());

        cursor.moveToPosition(-1);

        while(cursor.moveToNext()){

            bookmarks.add(toMedia(cursor));
        }

        cursor.close();
        return bookmarks;
    }

    // Create database connection
    public void open() throws SQLException {

        // define database instance
        db = helper.getWritableDatabase();
    }

    // Updates the bookmark flag of a stored item, or stores a new item
    public boolean save(MediaItem item, boolean bookmarked){

        // getById() returns a Pair whose first value is null when no row has this id, and that
        // decides between updating and inserting.
        if(getById(item.getMediaId()).first != null){

            String filter = "_id = ?";
            String[] args = {item.getMediaId()};

            ContentValues values = new ContentValues();
            // Only the bookmark column changes for an item already stored, and its other fields
            // keep the values from the first save; for example, saving an item with true and then
            // with false leaves one row with bookmarked set to 0.
            values.put("bookmarked", bookmarked ? 1 : 0);

            // update to database
            long entry = db.update("media", values, filter, args);

            // handle database response
            return entry > 0;

        } else{

            // A new item is stored with all its fields, so a later getById() can rebuild it
            // through toMedia() from this row alone.
            ContentValues values = new ContentValues();
            values.put("_id", item.getMediaId());
            values.put("live", item.isLive() ? 1 : 0);
            values.put("video", item.isVideo() ? 1 : 0);
            values.put("program_name", item.getProgramName());
            values.put("program_host", item.getProgramHost());
            values.put("image_uri", item.getCoverArt());
            values.put("media_uri", item.getLink());
            values.put("media_local_uri", item.getLocalUri());
            // Category and stream type are stored as text and turned back by
            // MediaCategory.fromString() and StreamType.fromString() in toMedia().
            values.put("category", item.getCategory().toString());
            values.put("type", item.getStreamType().toString());
            values.put("station", item.getStationName());
            values.put("bookmarked", bookmarked ? 1 : 0);
            values.put("extra", item.getExtra());
            values.put("duration", item.getDuration());
            values.put("encrypted", item.isEncrypted());

            // insert to database
            long entry = db.insert("media", null, values);

            // handle database response
            return entry != -1;
        }
    }

    // Returns the media item with the given id and its bookmark flag
    public Pair<MediaItem, Boolean> getById(String id){

        String filter = "_id = ?";
        String[] args = {id};
        // Starts as false, so a missing row gives a Pair of null and false.
        boolean bookmarked = false;

        Cursor cursor = db.query(
                "media",
                DownloadDbHelper.mediaColumns,
                filter,
                args,
                null,
                null,
                null);

        cursor.moveToPosition(-1);
        MediaItem item = null;

        // take the first matching record
        if(cursor.moveToNext()){

            item = toMedia(cursor);

            // The flag is read apart from toMedia() and returned as the Pair's second value; any
            // stored value other than 1 counts as not bookmarked.
            bookmarked = cursor.getInt(cursor.getColumnIndex("bookmarked")) == 1;
        }

        cursor.close();
        return new Pair<>(item, bookmarked);
    }

    /**
     * Maps each column of mediaColumns, looked up by name, onto a new MediaItem; an integer flag
     * becomes true only when it equals 1, so live 0 gives setLive(false).
     */
    private MediaItem toMedia(Cursor cursor){

        String id = cursor.getString(cursor.getColumnIndex("_id"));
        int live = cursor.getInt(cursor.getColumnIndex("live"));
        int video = cursor.getInt(cursor.getColumnIndex("video"));
        String name = cursor.getString(cursor.getColumnIndex("program_name"));
        String host = cursor.getString(cursor.getColumnIndex("program_host"));
        String image = cursor.getString(cursor.getColumnIndex("image_uri"));
        String link = cursor.getString(cursor.getColumnIndex("media_uri"));
        String uri = cursor.getString(cursor.getColumnIndex("media_local_uri"));
        String category = cursor.getString(cursor.getColumnIndex("category"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String station = cursor.getString(cursor.getColumnIndex("station"));
        String extra = cursor.getString(cursor.getColumnIndex("extra"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        int encrypted = cursor.getInt(cursor.getColumnIndex("encrypted"));

        MediaItem item = new MediaItem(id);
        item.setLive(live == 1);
        item.setVideo(video == 1);
        item.setProgramName(name);
        item.setProgramHost(host);
        item.setCoverArt(image);
        item.setLink(link);
        item.setLocalUri(uri);
        item.setCategory(MediaCategory.fromString(category));
        item.setStreamType(StreamType.fromString(type));
        item.setStationName(station);
        item.setExtra(extra);
        item.setDuration(duration);
        item.setEncrypted(encrypted == 1);

        return item;
    }
}
