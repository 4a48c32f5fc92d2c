/*
 * Opens the "plus_download.db" SQLite database at schema version 2, creating a media table and a
 * downloads table on first open and adding the media table on upgrade; the two public arrays name
 * each table's columns for use as query projections.
 */
package com.selmetix.plus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    public static final String[] mediaColumns = {"_id", "program_name", "program_host", "extra",
            "duration", "media_uri", "image_uri", "media_local_uri", "live", "video",
            "encrypted", "station", "type", "category", "bookmarked"};

    /**
     * Same columns as the downloads create statement but in a different order; a query using this
     * projection returns columns in this array's order.
     */
    public static final String[] downloadColumns = {"_id", "url", "status", "file_uri", "title", "media_size", "start_date"};

    public DownloadDbHelper(Context context) {
        // A new install runs onCreate at version 2 directly, while an existing version 1 file goes
        // through onUpgrade instead.
        super(context, "plus_download.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlCreate = "create table if not exists media(_id text primary key, program_name text not null," +
                "program_host text," +
                "extra text," +
                "duration integer," +
                "media_uri text," +
                "image_uri text," +
                "media_local_uri text," +
                "live text," +
                "video text," +
                "encrypted text," +
                "station text," +
                "type text," +
                "category text," +
                "bookmarked integer" +
                ");";
        db.execSQL(sqlCreate);

        // No "if not exists" is needed here because onCreate runs only on a brand-new database
        // file.
        db.execSQL("create table downloads(_id text primary key, url text not null," +
                "title text," +
                "status text," +
                "file_uri text," +
                "media_size integer," +
                "start_date integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when oldVersion is below 2, so only version 1
        // databases reach this; "if not exists" makes the statement do nothing where a media table
        // is already present, and the downloads table is left unchanged.
        if (oldVersion == 1 || oldVersion == 2) {

            String sqlCreate = "create table if not exists media(_id text primary key, program_name text not null," +
                    "program_host text," +
                    "extra text," +
                    "duration integer," +
                    "media_uri text," +
                    "image_uri text," +
                    "media_local_uri text," +
                    "live text," +
                    "video text," +
                    "encrypted text," +
                    "station text," +
                    "type text," +
                    "category text," +
                    "bookmarked integer" +
                    ");";

            sqLiteDatabase.execSQL(sqlCreate);
        }
    }
}
