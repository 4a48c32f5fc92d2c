/*
 * Keeps a single user profile in the user table through UserDbHelper: loadUser turns the first row
 * into a UserProfile, and saveUser inserts when loadUser finds no row, otherwise updates the row
 * with the given id. Each call opens and closes its own database.
 */
package com.selmetix.plus.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmetix.plus.user.UserProfile;

public class UserRepository {

    public static UserProfile loadUser(Context context) {
        UserDbHelper dbHelper = new UserDbHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor result = database.query("user", UserDbHelper.userColumns, null, null, null, null,
                null);
        // A fresh cursor already sits before the first row, so moveToNext below lands on row 0.
        result.moveToPosition(-1);

        UserProfile user = null;

        // Only the first row is read; an empty table leaves user as null.
        if (result.moveToNext()) {
            user = new UserProfile(result.getString(result.getColumnIndex("email")));
            user.setId(result.getString(result.getColumnIndex("_id")));
            user.setGender(result.getString(result.getColumnIndex("gender")));
            user.setProfilePic(result.getString(result.getColumnIndex("profile_pic_url")));
            user.setName(result.getString(result.getColumnIndex("name")));
        }

        result.close();
        database.close();

        return user;
    }


    public static boolean saveUser(Context context, String id, String email,
                                   String name, String profilePic, String gender) {

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("email", email);
        values.put("name", name);
        values.put("profile_pic_url", profilePic);
        values.put("gender", gender);

        UserDbHelper dbHelper = new UserDbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // This asks whether any user row exists, not whether this id does; once any row exists,
        // calls go to update, which touches only the row whose _id equals id.
        if (loadUser(context) == null) {

            long res = database.insert("user", null, values);
            database.close();

            // insert returns -1 on failure
            if (res != -1) {
                return true;
            }
        } else {
            int res = database.update("user", values, "_id = ?", new String[]{id});
            database.close();

            // update returns the count of changed rows, so no row with this id gives 0 and false.
            if (res > 0) {
                return true;
            }
        }
        return false;
    }
}
