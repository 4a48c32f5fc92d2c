package com.selmetix.plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selmetix.plus.data.DownloadDbHelper;
import com.selmetix.plus.data.DownloadRecord;

import java.util.ArrayList;

public class DownloadDao {

    /**
     * Null until open() runs; every query and update uses it, so calling them before open() throws
     * a NullPointerException.
     */
    private SQLiteDatabase db;
    private DownloadDbHelper helper;

    public DownloadDao(Context context) {

        helper = new DownloadDbHelper(context);
    }

    public void close(){

        // close database
        if(db != null && db.isOpen()){

            // Closes through the helper, which owns the database; nothing happens when open() was
            // never called or the database is already closed.
            helper.close();
        }
    }

    public ArrayList<DownloadRecord> getAll(){

        ArrayList<DownloadRecord> records = new ArrayList<>();

        // Sorts by the status text in ascending order, so records with the same status come out
        // grouped together; the query sets no order within a group.
        Cursor cursor = db.query(
                "downloads",
                DownloadDbHelper.downloadColumns,
                null,
                null,
                null,
                null,
                "status ASC");

        // Places the cursor before the first row so the loop's first moveToNext() reads row 0; an
        // empty result ends the loop at once and an empty list is returned.
        cursor.moveToPosition(-1);

        while(cursor.moveToNext()){

            records.add(toDownload(cursor));
        }

        cursor.close();
        return records;
    }

    // Returns list of failed download items
    public ArrayList<DownloadRecord> getFailed(){

        // The enum's text form is the value that insert() and updateStatus() store, so binding it
        // as the argument finds rows written by those methods.
        String status = DownloadRecord.DownloadStatus.FAILED.toString();
        String filter = "status = ?";
        String[] args = {status};

        ArrayList<DownloadRecord> records = new ArrayList<>();

        Cursor cursor = db.query(
                "downloads",
                DownloadDbHelper.downloadColumns,
                filter,
                args,
                null,
                null,
                null);

        cursor.moveToPosition(-1);

        while(cursor.moveToNext()){

            records.add(toDownload(cursor));
        }

        cursor.close();
        return records;
    }

    // Returns list of pending download items
    public ArrayList<DownloadRecord> getPending(){

        String status = DownloadRecord.DownloadStatus.PENDING.toString();
        String filter = "status = ?";
        String[] args = {status};

        ArrayList<DownloadRecord> records = new ArrayList<>();

        Cursor cursor = db.query(
                "downloads",
                DownloadDbHelper.downloadColumns,
                filter,
                args,
                null,
                null,
                null);

        cursor.moveToPosition(-1);

        while(cursor.moveToNext()){

            records.add(toDownload(cursor));
        }

        cursor.close();
        return records;
    }

    // Create database connection
    public void open() throws SQLException {

        // define database instance
        db = helper.getWritableDatabase();
    }

    // Saves a new pending download
    public boolean insert(String id, String mediaUrl, String title,
                          long startDate){

        ContentValues values = new ContentValues();

        values.put("_id", id);
        // Every new record starts as PENDING, which is what getPending() later selects; file_uri
        // is not set here and is filled in by updateFileUri().
        values.put("status", DownloadRecord.DownloadStatus.PENDING.toString());
        values.put("title", title);
        values.put("url", mediaUrl);
        values.put("start_date", startDate);

        // insert to database
        long entry = db.insert("downloads", null, values);

        // handle database response
        if(entry != -1) return true;

        else return false;
    }

    // Returns the download with the given id
    public DownloadRecord getById(String id){

        String filter = "_id = ?";
        String[] args = {id};

        Cursor cursor = db.query(
                "downloads",
                DownloadDbHelper.downloadColumns,
                filter,
                args,
                null,
                null,
                null);

        cursor.moveToPosition(-1);
        // Stays null when no row has the id, so callers must check for null.
        DownloadRecord record = null;

        // take the first matching record
        if(cursor.moveToNext()) record = toDownload(cursor);

        cursor.close();
        return record;
    }

    // Change download status in downloads table
    public boolean updateStatus(String url, DownloadRecord.DownloadStatus status){

        // Every row with that url is updated.
        String filter = "url = ?";
        // Returns true when at least one row changed and false when no row has this url.
        String[] args = {url};

        ContentValues values = new ContentValues();
        values.put("status", status.toString());

        // update to database
        long entry = db.update("downloads", values, filter, args);

        // handle database response
        if(entry > 0) return true;
        else return false;
    }

    // Change download file uri attribute
    public boolean updateFileUri(String url, String uri){

        // Matched by url rather than _id, like updateStatus(), so a download is found by the link
        // it was inserted with.
        String where = "url = ?";
        String[] args = {url};

        ContentValues values = new ContentValues();
        values.put("file_uri", uri);

        // update to database
        long entry = db.update("downloads", values, where, args);

        // handle database response
        if(entry > 0) return true;
        else return false;
    }

    /**
     * Reads each column by name through getColumnIndex(), so it relies on those names being in
     * DownloadDbHelper.downloadColumns; a null in a text column comes back as a null String.
     */
    private DownloadRecord toDownload(Cursor cursor){

        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        int size = cursor.getInt(cursor.getColumnIndex("media_size"));
        int start = cursor.getInt(cursor.getColumnIndex("start_date"));

        DownloadRecord download = new DownloadRecord(id);

        download.setTitle(title);
        download.setFileUri(fileUri);
        download.setUrl(url);
        download.setStatus(status);
        download.setSize(size);
        // The integer read from start_date is passed on as its decimal text, for example 42
        // becomes "42".
        download.setStartDate(String.valueOf(start));

        return download;
    }
}
