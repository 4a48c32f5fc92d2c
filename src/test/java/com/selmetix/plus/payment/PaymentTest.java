/*
 * Covers purchases against the test server: the purchase-check activity, PaymentManager with its
 * SMS billing, the payment sync service and the push-token service. setUp saves the signed-in user
 * user-7, whose id the check intent and the server reports carry. It also registers one receiver
 * for the purchased and failed broadcasts, which appends each action to ends in arrival order.
 * SmsBilling.setPaid decides whether billing answers paid, and tearDown sets it back to unpaid
 * after every test. Free, unpaid and unbuyable outcomes depend only on the media id passed.
 */
package com.selmetix.plus.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.data.UserRepository;
import com.selmetix.plus.database.DownloadDao;
import com.selmetix.plus.database.PaymentDao;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.token.TokenIntentService;
import com.selmetix.plus.ui.DownloadsActivity;
import com.selmetix.plus.ui.SelmetixPaymentActivity;
import com.selmetix.plus.util.BaseUrlProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;
import standin.billing.SmsBilling;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private Application app;
    private ApiServer server;
    private final List<String> ends = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
        UserRepository.saveUser(app, "user-7", "abebe@example.com", null, null, null);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent.getAction());
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("item_purchased"));
        // The same receiver is registered under both actions, so ends shows which answer came
        // first.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("purchase_fortumo_failed"));
    }

    @After
    public void tearDown() {
        SmsBilling.setPaid(false);
    }

    /**
     * The purchase check as HomeActivity starts it, run to its end.
     */
    private SelmetixPaymentActivity check(String mediaId) {
        // Builds the intent with the extras that HomeActivity puts on it; the media URL is derived
        // from the media id.
        Intent intent = new Intent(app, SelmetixPaymentActivity.class)
                .putExtra("user_id", "user-7").putExtra("title", "Morning show")
                .putExtra("media_id", mediaId).putExtra("media_url", server.fileUrl("media/" + mediaId + ".mp3"))
                .putExtra("data", "Aug 2");
        ActivityController<SelmetixPaymentActivity> controller =
                Robolectric.buildActivity(SelmetixPaymentActivity.class, intent).setup();
        // Waits until the activity finishes by itself, because its result code and intent exist
        // only after that.
        Hosting.until(controller.get()::isFinishing);
        return controller.get();
    }

    private MediaItem item(String mediaId) {
        MediaItem item = new MediaItem(mediaId);
        // The bytes query gives the file a known length for any download that follows.
        item.setLink(server.fileUrl("media/" + mediaId + ".mp3?bytes=32000"));
        return item;
    }

    @Test
    public void freeItemPassesTheCheck() {
        SelmetixPaymentActivity activity = check("rec-1-05");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A free item finishes with RESULT_OK and the free flag set.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("free", false));
    }

    @Test
    public void unpaidItemStopsAtPendingAndTheBillingAnswersUnpaid() {
        // The manager is built before the check runs, so it exists when billing answers. The test
        // releases it at the end.
        PaymentManager manager = new PaymentManager(app, DownloadsActivity.class.getName(),
                BaseUrlProvider.getBaseUrl(), "user-7", item("rec-1-04"));
        SelmetixPaymentActivity activity = check("rec-1-04");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // An unpaid item finishes with RESULT_CANCELED and pending set to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("pending", false));

        // Billing's unpaid answer arrives as purchase_fortumo_failed, and the manager stays
        // pending.
        Hosting.until(() -> !ends.isEmpty());
        assertEquals("purchase_fortumo_failed", ends.get(0));
        assertTrue(manager.isPending());
        manager.release();
    }

    @Test
    public void paidItemIsRecordedAndItsDownloadScheduled() {
        SmsBilling.setPaid(true);
        PaymentManager manager = new PaymentManager(app, DownloadsActivity.class.getName(),
                BaseUrlProvider.getBaseUrl(), "user-7", item("rec-1-06"));
        // requestPayment is static. With billing set to paid, item_purchased is broadcast and the
        // download is recorded under the title given here.
        PaymentManager.requestPayment(app, "rec-1-06", server.fileUrl("media/rec-1-06.mp3"), "c-1", "Evening show");
        Hosting.until(() -> ends.contains("item_purchased"));
        assertFalse(manager.isPending());

        DownloadDao downloads = new DownloadDao(app);
        downloads.open();
        assertEquals("Evening show", downloads.getById("rec-1-06").getTitle());
        downloads.close();
        manager.release();
    }

    @Test
    public void anItemThatCantBeBoughtFails() {
        SelmetixPaymentActivity activity = check("rec-1-08");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The default value is true, so this assertion passes only if pending is present and set
        // to false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("pending", true));
    }

    @Test
    public void unsentPaymentIsPostedAndMarkedSent() {
        PaymentDao dao = new PaymentDao(app);
        dao.open();
        // Inserts a payment that has not been sent, which the sync service should post.
        dao.insert("rec-1-09", server.fileUrl("media/rec-1-09.mp3"), "Night show", false, false);
        Hosting<PaymentSyncIntentService> host = new Hosting<>(PaymentSyncIntentService.class);
        PaymentSyncIntentService.start(app);
        host.deliver();
        // The dao stays open until the poll ends, because the lambda queries it.
        Hosting.until(() -> !dao.getBySentStatus(true).isEmpty());
        dao.close();
        // The server's last purchase report holds the id, the user and a flag. Joining them with
        // spaces compares all three at once.
        String[] report = server.purchases().get(server.purchases().size() - 1);
        assertEquals("rec-1-09 user-7 true", String.join(" ", report));
    }

    @Test
    public void pushTokenReachesTheServer() {
        Hosting<TokenIntentService> host = new Hosting<>(TokenIntentService.class);
        TokenIntentService.start(app);
        host.deliver();
        // Reads the token that the service sends and waits until the server has received it.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Hosting.until(() -> server.tokens().contains(token));
    }
}
