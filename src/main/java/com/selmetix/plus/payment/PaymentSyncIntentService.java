/*
 * Works on the IntentService worker thread. It builds one API client, reads every payment record
 * not yet marked sent, and posts a PurchaseReport for each. A record is marked sent only when the
 * server answers with a success status. A failed or throwing call leaves the record unsent, so a
 * later start retries it.
 */
package com.selmetix.plus.payment;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selmetix.plus.api.APIService;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.PurchaseReport;
import com.selmetix.plus.data.PaymentRecord;
import com.selmetix.plus.database.PaymentDao;
import com.selmetix.plus.util.BaseUrlProvider;

import app.common.log.AppLog;

/**
 * Reports each recorded payment the server hasn't heard of yet, and marks it sent.
 */
public class PaymentSyncIntentService extends IntentService {

    public PaymentSyncIntentService() {
        super("PaymentSyncIntentService");
    }

    /**
     * Each call queues one more pass; passes run one at a time on the service's worker thread.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, PaymentSyncIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        APIService service = ApiClient.create(BaseUrlProvider.getBaseUrl());
        PaymentDao dao = new PaymentDao(getApplicationContext());
        dao.open();
        for (PaymentRecord payment : dao.getBySentStatus(false)) {
            PurchaseReport report = new PurchaseReport(payment.getMediaId(), payment.getUserId());
            // purchased is true for a paid record and false for a free one.
            report.setPurchased(!payment.isFree());
            try {
                if (service.reportPayment(report).execute().isSuccessful()) {
                    dao.updateSentStatus(payment.getMediaId(), true);
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
        dao.close();
    }
}
