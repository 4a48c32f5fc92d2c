/*
 * Keeps payment records in the "payment" table of the database opened through PaymentDbHelper and
 * tracks whether each one has been sent to a server. insert() records a payment for the user that
 * UserRepository loads with the stored Context, and updateSentStatus() sets the sent flag by media
 * id. getBySentStatus() lists the rows with a given flag, so a caller can find the ones still to
 * send and mark them once done. toPayment() reads rows back into PaymentRecord objects, and open()
 * must run before any of these.
 */
package com.selmetix.plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selmetix.plus.data.PaymentDbHelper;
import com.selmetix.plus.data.PaymentRecord;
import com.selmetix.plus.data.UserRepository;

import java.util.ArrayList;

public class PaymentDao {

    /**
     * Null until open() runs; every query and update uses it.
     */
    private SQLiteDatabase db;
    private PaymentDbHelper helper;
    /**
     * Kept so insert() can load the current user each time a payment is saved.
     */
    private Context context;

    public PaymentDao(Context context) {

        this.context = context;
        helper = new PaymentDbHelper(context);
    }

    public void close(){

        // close database
        if(db != null && db.isOpen()){

            helper.close();
        }
    }

    // Create database connection
    public void open() throws SQLException {

        // define database instance
        db = helper.getWritableDatabase();
    }

    // Saves a new payment for the current user
    public boolean insert(String mediaId, String mediaUrl, String productName,
                          boolean quota, boolean free){

        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        // The user id is read at insert time, so the row belongs to whichever user UserRepository
        // loads at that moment.
        values.put("user_id", UserRepository.loadUser(context).getId());
        values.put("product_name", productName);
        values.put("media_url", mediaUrl);
        // quota and free are put as booleans and read back by toPayment() with getInt().
        values.put("quota", quota);
        values.put("free", free);

        // insert to database
        long entry = db.insert("payment", null, values);

        // handle database response
        return entry != -1;
    }

    // Change sent-to-server status in payment table
    public boolean updateSentStatus(String mediaId, boolean synced){

        // Every row with this media id gets the same flag; returns false when none match.
        String where = "media_id = ?";
        String[] args = {mediaId};

        ContentValues values = new ContentValues();
        if(synced) values.put("status_sent_server", 1);
        else values.put("status_sent_server", 0);

        // update to database
        long entry = db.update("payment", values, where, args);

        // handle database response
        return entry > 0;
    }

    // Returns the payment for the given media id
    public PaymentRecord getByMediaId(String id){

        String filter = "media_id = ?";
        String[] args = {id};

        Cursor cursor = db.query(
                "payment",
                PaymentDbHelper.paymentColumns,
                filter,
                args,
                null,
                null,
                null);

        cursor.moveToPosition(-1);
        // Stays null when no payment has this media id; when several match, only the first row
        // returned is used.
        PaymentRecord payment = null;

        // take the first matching record
        if(cursor.moveToNext()) payment = toPayment(cursor);

        cursor.close();
        return payment;
    }

    // Returns list of payment items by their sent-to-server status
    public ArrayList<PaymentRecord> getBySentStatus(boolean synced){

        ArrayList<PaymentRecord> payments = new ArrayList<>();

        String[] args;
        String filter = "status_sent_server = ?";
        // The boolean becomes "1" or "0" for the bound argument, the same two values
        // updateSentStatus() writes.
        if(synced) args = new String[]{"1"};
        else args = new String[]{"0"};

        Cursor cursor = db.query(
                "payment",
                PaymentDbHelper.paymentColumns,
                filter,
                args,
                null,
                null,
                null);

        cursor.moveToPosition(-1);

        // collect every matching record
        while(cursor.moveToNext()) payments.add(toPayment(cursor));

        cursor.close();
        return payments;
    }

    /**
     * Reads every column by name from paymentColumns into a new PaymentRecord keyed by media_id;
     * the sent flag becomes true only for 1, while billing_status, quota and free are passed on as
     * raw integers.
     */
    private PaymentRecord toPayment(Cursor cursor){

        String id = cursor.getString(cursor.getColumnIndex("media_id"));
        int sent = cursor.getInt(cursor.getColumnIndex("status_sent_server"));
        int billingStatus = cursor.getInt(cursor.getColumnIndex("billing_status"));
        String messageId = cursor.getString(cursor.getColumnIndex("message_id"));
        String creditAmount = cursor.getString(cursor.getColumnIndex("credit_amount"));
        String mediaUrl = cursor.getString(cursor.getColumnIndex("media_url"));
        String paymentCode = cursor.getString(cursor.getColumnIndex("payment_code"));
        String priceAmount = cursor.getString(cursor.getColumnIndex("price_amount"));
        String currency = cursor.getString(cursor.getColumnIndex("price_currency"));
        String product = cursor.getString(cursor.getColumnIndex("product_name"));
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        int quota = cursor.getInt(cursor.getColumnIndex("quota"));
        int free = cursor.getInt(cursor.getColumnIndex("free"));

        PaymentRecord record = new PaymentRecord(id);

        record.setSentToServer(sent == 1);
        record.setBillingStatus(billingStatus);
        record.setMessageId(messageId);
        record.setCreditAmount(creditAmount);
        record.setMediaUrl(mediaUrl);
        record.setPaymentCode(paymentCode);
        record.setPriceAmount(priceAmount);
        record.setPriceCurrency(currency);
        record.setProductName(product);
        record.setUserId(userId);
        record.setQuota(quota);
        record.setFree(free);

        return record;
    }
}
