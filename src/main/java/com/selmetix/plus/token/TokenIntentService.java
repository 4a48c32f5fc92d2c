/*
 * Runs on the worker thread. It blocks until Firebase Messaging yields the device's token, then
 * posts it to the server through saveToken. Any failure, whether of the token task or of the
 * request, is logged and dropped, and nothing here retries it.
 */
package com.selmetix.plus.token;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.user.ProfileRequest;
import com.selmetix.plus.util.BaseUrlProvider;

import app.common.log.AppLog;

/**
 * Sends the device's push token to the server.
 */
public class TokenIntentService extends IntentService {

    public TokenIntentService() {
        super("TokenIntentService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, TokenIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Tasks.await blocks, which is allowed here because onHandleIntent runs off the main
            // thread.
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            ApiClient.create(BaseUrlProvider.getBaseUrl()).saveToken(new ProfileRequest(token)).execute();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
