// Stand-in for the SMS billing service the app pays through: no billing here. It answers every
// payment request unpaid; only a test's own call to setPaid(true) makes it answer paid.
package standin.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class SmsBilling {

    /** Local broadcast with the answer to a payment request: media_id, product_name, paid. */
    public static final String ACTION_RESULT = "standin.billing.PAYMENT_RESULT";

    private static boolean paid;

    private SmsBilling() {
    }

    /** For tests only: whether the next answers say paid. */
    public static void setPaid(boolean paidAnswer) {
        paid = paidAnswer;
    }

    /** Asks for a payment; the answer comes as an ACTION_RESULT broadcast on the main looper. */
    public static void requestPayment(Context context, String mediaId, String correlationId, String productName) {
        final Intent result = new Intent(ACTION_RESULT)
                .putExtra("media_id", mediaId)
                .putExtra("correlation_id", correlationId)
                .putExtra("product_name", productName)
                .putExtra("paid", paid);
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() ->
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(result));
    }
}
