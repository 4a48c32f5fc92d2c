/*
 * Opens "plus_payment.db" at version 1 and creates a single payment table keyed by media id;
 * paymentColumns lists its columns for queries, and onUpgrade has nothing to do while version 1 is
 * the only one.
 */
package com.selmetix.plus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PaymentDbHelper extends SQLiteOpenHelper {
    public static final String[] paymentColumns = {"media_id", "user_id", "media_url",
            "product_name", "price_amount", "price_currency",
            "payment_code", "credit_amount", "message_id",
            "status_sent_server", "billing_status",
            "quota", "free"};

    public PaymentDbHelper(Context context) {
        super(context, "plus_payment.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With media_id as primary key, each media item has at most one payment row;
        // status_sent_server, quota and free become 0 when an insert leaves them out.
        db.execSQL("create table payment(media_id text primary key, user_id text not null," +
                "media_url text not null," +
                "product_name text," +
                "price_amount text," +
                "price_currency text," +
                "payment_code text," +
                "credit_amount text," +
                "message_id text," +
                "status_sent_server integer default 0," +
                "billing_status integer," +
                "quota integer default 0," +
                "free integer default 0);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
