package com.selmetix.plus.payment;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.selmetix.plus.api.APIService;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.PaymentStatus;
import com.selmetix.plus.media.broadcast.MediaItem;

import app.common.log.AppLog;
import retrofit2.Response;

/**
 * Asks the server whether the user may buy, has bought, or gets for free an item; null when the
 * server can't tell.
 */
public class PurchaseManager extends AsyncTaskLoader<PaymentStatus> {

    /**
     * Shows progress while the check runs; called from the loader's worker thread.
     */
    public interface PurchaseListener {
        void showProgress();

        void dismissProgress();
    }

    private final APIService service;
    private final String userId;
    private final MediaItem media;
    private final PurchaseListener listener;

    public PurchaseManager(Context context, String baseUrl, String userId, MediaItem media,
                           PurchaseListener listener) {
        super(context);
        this.service = ApiClient.create(baseUrl);
        this.userId = userId;
        this.media = media;
        this.listener = listener;
    }

    @Override
    protected void onStartLoading() {
        // Starting always loads anew, even if an earlier result exists.
        forceLoad();
    }

    @Override
    public PaymentStatus loadInBackground() {
        listener.showProgress();
        try {
            Response<PaymentStatus> response = service.checkPayment(media.getMediaId(), userId).execute();
            // A non-2xx answer and a failed call both give null, the "can't tell" result.
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            AppLog.error(e);
            return null;
        } finally {
            // This runs on every path, so progress shown above is always dismissed.
            listener.dismissProgress();
        }
    }
}
