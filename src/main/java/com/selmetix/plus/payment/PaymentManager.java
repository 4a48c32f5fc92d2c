package com.selmetix.plus.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmetix.plus.database.PaymentDao;
import com.selmetix.plus.download.DownloadScheduler;
import com.selmetix.plus.media.broadcast.MediaItem;

import standin.billing.SmsBilling;

/**
 * The payment of one item for the current user: records a purchase (or a free item) and
 * schedules its download, and follows the billing's answer to a payment it requested.
 */
public class PaymentManager {

    private final Context context;
    private final String activityClassName;
    private final MediaItem media;
    /**
     * Every manager hears every billing result and keeps only those for its own item.
     */
    private final BroadcastReceiver billingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Also returns when the extra is missing, because equals(null) is false.
            if (!media.getMediaId().equals(intent.getStringExtra("media_id"))) {
                return;
            }
            boolean paid = intent.getBooleanExtra("paid", false);
            // A failed payment is passed on too. With success and free both false,
            // handlePurchaseResult records nothing.
            handlePurchaseResult(paid, false, false, intent.getStringExtra("product_name"));
            // Listeners hear of the result only after a paid item is recorded and its download
            // scheduled.
            Intent ended = paid
                    ? new Intent("item_purchased").putExtra("success", true).putExtra("media_id", media.getMediaId())
                    : new Intent("purchase_fortumo_failed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(ended);
        }
    };

    public PaymentManager(Context context, String activityClassName, String baseUrl, String userId,
                          MediaItem media) {
        this.context = context;
        this.activityClassName = activityClassName;
        this.media = media;
        // Stays registered until release is called. Without release, the receiver keeps this
        // manager and its context alive.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(billingReceiver, new IntentFilter(SmsBilling.ACTION_RESULT));
    }

    /**
     * Starts paying for an item through the billing; its answer comes to the item's PaymentManager.
     */
    public static void requestPayment(Context context, String mediaId, String link, String correlationId,
                                      String title) {
        SmsBilling.requestPayment(context, mediaId, correlationId, title);
    }

    /**
     * A purchased or free item is recorded for the user, its download scheduled and the server
     * told; anything else leaves the payment awaited.
     */
    public void handlePurchaseResult(boolean success, boolean quota, boolean free, String title) {
        // Only success or a free item gets past this check; quota alone does not.
        if (!success && !free) {
            return;
        }
        PaymentDao dao = new PaymentDao(context);
        dao.open();
        dao.insert(media.getMediaId(), media.getLink(), title, quota, free);
        dao.close();
        // The download is scheduled only after the purchase record is written.
        new DownloadScheduler(context, activityClassName, media.getMediaId(), media.getLink(), title)
                .startDownload(true);
        // The sync service sends every unsent record, not only this one.
        PaymentSyncIntentService.start(context);
    }

    /**
     * Whether the item is still to be paid for: nothing is recorded for it yet.
     */
    public boolean isPending() {
        PaymentDao dao = new PaymentDao(context);
        dao.open();
        // Any record counts as paid, whether or not the server has been told of it.
        boolean pending = dao.getByMediaId(media.getMediaId()) == null;
        dao.close();
        return pending;
    }

    public void release() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(billingReceiver);
    }
}
