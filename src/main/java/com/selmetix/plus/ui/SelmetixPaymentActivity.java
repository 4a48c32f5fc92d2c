/*
 * Checks and starts a purchase for one media item. It builds a MediaItem from the launching
 * intent's extras and runs PurchaseManager as a Loader to fetch a PaymentStatus. It then starts a
 * payment through PaymentManager or reports the item as owned, free or unavailable. The outcome
 * goes back to the caller through setResult with purchase_title, free and pending extras, and the
 * activity finishes after each outcome. When all three permission flags are true, onCreate starts
 * the loader at once; otherwise a permission dialog comes first.
 */
package com.selmetix.plus.ui;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selmetix.plus.api.PaymentStatus;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.payment.PaymentManager;
import com.selmetix.plus.payment.PurchaseManager;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.util.AppUtils;
import com.selmetix.plus.util.BaseUrlProvider;

import app.common.log.AppLog;

public class SelmetixPaymentActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<PaymentStatus>, PurchaseManager.PurchaseListener {

    /**
     * Shown and dismissed by PurchaseManager through the PurchaseListener methods below.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so the Runnables posted to it touch the dialog on
     * the UI thread whichever thread calls showProgress or dismissProgress.
     */
    Handler handler;

    boolean sendSmsGranted = true;
    boolean receiveSmsGranted = true;
    boolean readPhoneStateGranted = true;
    PurchaseManager purchaseManager;
    MediaItem media;

    /**
     * Loader id 10 with this activity as callbacks; onCreateLoader returns purchaseManager, so
     * purchaseManager must be built before this runs.
     */
    private void startLoader(){
        getLoaderManager().initLoader(10, null, this);
    }

    private void prepare(){
    }

    /**
     * Request code 1001 must match the check in onRequestPermissionsResult.
     */
    private void requestSmsPermissions(){
        ActivityCompat.requestPermissions(SelmetixPaymentActivity.this,
                new String[]{android.Manifest.permission.SEND_SMS,
                        android.Manifest.permission.RECEIVE_SMS,
                        android.Manifest.permission.READ_PHONE_STATE},
                1001);
    }

    /**
     * The dialog cannot be cancelled, so its only way out is OK, which goes on to the system
     * permission request.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SelmetixPaymentActivity.this);
        builder.setMessage(AdUnitStrings.permission_request)
                .setTitle(AdUnitStrings.permission_request_title);
        builder.setPositiveButton(getResources().getString(AdUnitStrings.okay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        requestSmsPermissions();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1001){
            // An empty result means the request was interrupted. The activity then finishes with a
            // toast and no setResult call, so the caller gets the default cancelled result with no
            // data.
            if(grantResults != null && grantResults.length > 0){
                prepare();
                // The outcome is decided from the three granted flags, not from the values in
                // grantResults.
                if(!sendSmsGranted || !receiveSmsGranted || !readPhoneStateGranted){
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(AdUnitStrings.permission_denied_failed),
                            Toast.LENGTH_LONG).show();
                    setPurchaseResult(false, false, false, null);
                    finish();
                }else{
                    startLoader();
                }
            }else{
                Toast.makeText(getApplicationContext(),
                        getResources().getString(AdUnitStrings.purchase_incomplete),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if(progressDialog == null){
            progressDialog = new ProgressDialog(SelmetixPaymentActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(AdUnitStrings.purchasing));
        }
        // Callers must supply these extra keys; title and data (the schedule) may be absent and
        // are then stored as null.
        String userPhone = getIntent().getStringExtra("user_id");
        String title = getIntent().getStringExtra("title");
        String mediaId = getIntent().getStringExtra("media_id");
        String mediaUrl = getIntent().getStringExtra("media_url");
        String schedule = getIntent().getStringExtra("data");
        if(userPhone == null || mediaId == null || mediaUrl == null){
            finish();
        }
        media = new MediaItem(mediaId);
        media.setProgramName(title);
        media.setLink(mediaUrl);
        media.setSchedule(schedule);

        // Built before the loader starts, because onCreateLoader hands back this instance.
        purchaseManager = new PurchaseManager(getApplicationContext(),
                BaseUrlProvider.getBaseUrl(), userPhone, media, SelmetixPaymentActivity.this);

        prepare();
        if(!sendSmsGranted || !receiveSmsGranted || !readPhoneStateGranted) {
            showPermissionDialog();
        }else {
            startLoader();
        }
    }

    @Override
    public Loader<PaymentStatus> onCreateLoader(int id, Bundle args) {
        // The same PurchaseManager is returned for any id; it does the status lookup.
        return purchaseManager;
    }

    @Override
    public void onLoadFinished(Loader<PaymentStatus> loader, final PaymentStatus status) {
        // For example, program "Morning Show" with schedule "08:00" gives "Morning Show - 08:00";
        // a missing schedule gives "Morning Show - null".
        String mediaTitle = media.getProgramName() + " - " + media.getSchedule();
        // An eligible item that is not yet bought starts a payment and is reported cancelled with
        // pending=true. An eligible item already bought is reported OK. An ineligible but free
        // item is reported OK with free=true. Anything else, including a null status, is reported
        // cancelled.
        if (status != null && status.getEligibility()) {
            if (!status.getPurchased()) {
                // not purchased yet: start the payment and report it as pending
                String correlationId = AppUtils.randomAlphanumeric(20);
                PaymentManager.requestPayment(getApplicationContext(), media.getMediaId(),
                        media.getLink(), correlationId, mediaTitle);
                setPurchaseResult(false, true, false, mediaTitle);
            } else {
                //item is already purchased
                AppLog.info("Item is already purchased!");
                setPurchaseResult(true, false, false, mediaTitle);
            }
        }else if(status != null && status.getFree()){
            // media is free
            AppLog.info("Item is FREE!");
            setPurchaseResult(true, false, true, mediaTitle);
        } else {
            //user can't purchase item
            AppLog.error("item can't be purchased at this time ;( - Its either not eligible or server doesn't return the correct status");
            setPurchaseResult(false, false, false, mediaTitle);
        }
        finish();
    }

    @Override
    public void onLoaderReset(Loader<PaymentStatus> loader) {

    }

    /**
     * Only success maps to RESULT_OK. The free and pending extras are always set, while
     * purchase_title is null on the permission-denied path.
     */
    public void setPurchaseResult(boolean success, boolean pending, boolean free, String mediaTitle){
        Intent intent = new Intent();
        intent.putExtra("purchase_title", mediaTitle);
        intent.putExtra("free", free);

        if(pending){
            intent.putExtra("pending", true);
        }else{
            intent.putExtra("pending", false);
        }

        if(success){
            setResult(RESULT_OK, intent);
        }else{
            setResult(RESULT_CANCELED, intent);
        }
    }

    /**
     * Posted to the handler so PurchaseManager can call it off the main thread; the isShowing
     * check avoids showing the dialog twice.
     */
    @Override
    public void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

}
