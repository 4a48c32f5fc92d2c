/*
 * Runs a rewarded-video gift flow. A dialog asks the user to watch an ad while RewardedAdLoader
 * loads it, and the reward callback queues the gift file named in remote config with the system
 * DownloadManager. userAgreed links the two asynchronous paths: onRewardResult shows the ad if it
 * has already loaded and otherwise shows a progress dialog. onRewardedVideoAdLoaded shows the ad
 * only once the user has agreed. Refusal, reward, closing the ad and leaving the app each finish
 * the activity.
 */
package com.selmetix.plus.ui;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.fragments.RewardDialogFragment;
import com.selmetix.plus.util.RewardedAdLoader;

import app.common.log.AppLog;

public class RewardActivity extends AppCompatActivity
        implements RewardedVideoAdListener, RewardDialogFragment.RewardDialogListener {

    /**
     * Created once in onCreate; show and hide check isShowing first, so repeated calls from
     * several ad callbacks do not show or dismiss it twice.
     */
    ProgressDialog progressDialog;
    ImageView rewardBackground;
    private RewardedVideoAd rewardedVideoAd;
    private boolean userAgreed = false;
    /**
     * Counts load failures; incremented in onRewardedVideoAdFailedToLoad.
     */
    short failureCount = 0;

    /**
     * Both the source URI and the file name come from remote config. The gift title is used as the
     * download title and as the file name in the public Downloads folder. The download runs only
     * over mobile or Wi-Fi and not while roaming. If the download service is unavailable, nothing
     * is queued and no error is shown.
     */
    private void startDownload(){
        Uri uri = Uri.parse(RemoteConfigManager.getGiftMediaUri());

        String fileName = RemoteConfigManager.getGiftTitle();
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        request.setDescription("Downloading video clip");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName );
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    /**
     * Relies on progressDialog having been created in onCreate.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the ad has not loaded yet; the loaded callback calls it again once the user
     * has agreed.
     */
    private void showReward(){
        AppLog.debug("showing reward ...");
        if(rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardResult(boolean yes) {
        if(yes){
            // The flag is set before the loaded check, so an ad that finishes loading later is
            // shown by onRewardedVideoAdLoaded.
            userAgreed = true;
            AppLog.debug("User agreed to view video, start it ...");
            if(rewardedVideoAd.isLoaded()) {
                showReward();
            }else{
                showProgress();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Too bad :(", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layout.activity_reward);

        rewardBackground = findViewById(Id.reward_bkg);
        Glide.with(getApplicationContext())
                .load(RemoteConfigManager.getGiftCoverArt())
                .into(rewardBackground);

        // The activity-scoped dialog cannot be cancelled by touch or back, so it stays up until an
        // ad callback hides it.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(RewardActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(AdUnitStrings.loading_text));
        }

        // The SDK instance is bound to this activity; its listener is set here and cleared in
        // onDestroy.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        // A recreated screen gets its dialog back from the fragment manager.
        if (savedInstanceState == null) {
            RewardDialogFragment rewardDialogFragment = new RewardDialogFragment();
            rewardDialogFragment.show(getSupportFragmentManager(), RewardDialogFragment.TAG);
        }

        // Loading starts after the dialog is shown, so a fast load may finish before the user
        // answers; onRewardResult then shows it at once.
        RewardedAdLoader.loadRewardedAd(getApplicationContext());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clearing the listener keeps late ad callbacks from reaching a destroyed activity and
        // calling finish or showing dialogs on it.
        rewardedVideoAd.setRewardedVideoAdListener(null);
        hideProgress();
    }

    /**
     * The download starts only from this callback, so closing the ad before a reward is granted
     * ends the flow with no gift.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        AppLog.debug(rewardItem.getAmount());
        AppLog.debug("Start downloading media content ....");
        hideProgress();
        startDownload();
        Toast.makeText(getApplicationContext(), "Yay, your gift is now downloading", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AppLog.debug("Rewarded app video left application ....");
        hideProgress();
        finish();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        AppLog.debug("Reward video ad closed");
        hideProgress();
        Toast.makeText(getApplicationContext(), "Closed", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Reloads at once with no delay or cap, so a persistent failure keeps retrying.
        hideProgress();
        AppLog.error("Reward video failed to load");
        failureCount++;
        // Each failure triggers another load, and its result comes back through the same listener
        // callbacks.
        RewardedAdLoader.loadRewardedAd(getApplicationContext());
    }

    /**
     * If the user has not answered yet, the loaded ad waits until onRewardResult calls showReward.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        AppLog.debug("Reward video loaded");
        hideProgress();
        if(userAgreed){
            showReward();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AppLog.debug("Reward video opened");
        hideProgress();
    }

    @Override
    public void onRewardedVideoStarted() {
        AppLog.debug("Reward video started");
        hideProgress();
    }

    /**
     * Completion needs no action here; the gift is handled in onRewarded.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }
}
