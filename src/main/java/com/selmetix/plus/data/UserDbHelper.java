/*
 * Opens "plus_user.db" at version 1 with one user table keyed by _id and requiring an email;
 * userColumns is the projection UserRepository reads, and onUpgrade is empty while only one
 * version exists.
 */
package com.selmetix.plus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    public static final String[] userColumns = {"_id", "email", "name", "gender", "profile_pic_url"};

    public UserDbHelper(Context context) {
        super(context, "plus_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlCreate = "create table user(_id text primary key, email text not null," +
                "name text," +
                "gender text," +
                "profile_pic_url text);";
        db.execSQL(sqlCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
