package com.selmetix.plus.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

// Interstitial ad wrapper that notifies a listener once an ad is loaded and the
// minimum interval since the last show has passed.
public class InterstitialAdController {
    private InterstitialAd interstitialAd;
    private Runnable checkRunnable;
    private Handler handler;
    private long intervalMillis;
    private long lastShownTime = -1;
    private IntervalListener listener;
    private String prefKey;

    private Context context;

    public InterstitialAdController(Context context, String adUnitId, final String prefKey, final long intervalMillis) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.prefKey = prefKey;

        // The Handler binds to the looper of the constructing thread, so periodic checks and
        // callbacks run there.
        handler = new Handler();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // -1 is the "never shown" sentinel, also returned by loadLastShown for a missing key.
        lastShownTime = loadLastShown(this.prefKey);

        // Reschedules itself every intervalMillis regardless of the outcome, so checks continue
        // until release().
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                if (canShow()) {
                    if (listener != null) {
                        listener.onIntervalElapsed();
                    }
                }

                handler.postDelayed(this, intervalMillis);
            }
        };


        // A loaded ad is offered to the listener when the interval allows; a closed one is
        // replaced by a new load.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null && canShow()) {
                    listener.onIntervalElapsed();
                }
            }


            @Override
            public void onAdClosed() {
                // Loads a fresh ad after dismissal so canShow() can turn true later.
                requestAd();
            }
        });

        //start initial loading
        requestAd();
    }

    /**
     * Each call adds one more posted checkRunnable alongside earlier ones, so checks accumulate.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        handler.post(checkRunnable);
    }

    /**
     * A null listener means interval checks still run but notify no one.
     */
    public void setListener(IntervalListener listener) {
        this.listener = listener;
    }

    /**
     * Records and persists the show time before showing, so the interval counts from this call
     * even if display fails.
     */
    public void show() {
        lastShownTime = System.currentTimeMillis();
        saveLastShown(prefKey, lastShownTime);
        interstitialAd.show();

    }


    public void clearListener() {
        this.listener = null;
    }

    /**
     * Stops the periodic check; called when the owning screen is destroyed.
     */
    public void release() {
        handler.removeCallbacks(checkRunnable);
    }

    /**
     * Needs a loaded ad plus either no prior show or elapsed time >= intervalMillis; e.g. interval
     * 60000 and 90000 ms since last show gives isLoaded().
     */
    public boolean canShow() {

        if (lastShownTime == -1) {
            //no last time displayed
            return interstitialAd.isLoaded();
        } else {
            //Was displayed before
            if (System.currentTimeMillis() - lastShownTime >= intervalMillis) {
                return interstitialAd.isLoaded();
            }
        }

        return false;
    }

    private void saveLastShown(String prefKey, long currentTime) {
        // Shared private prefs file; different ad slots must use distinct prefKey values.
        SharedPreferences prefs = context.getSharedPreferences("interstitial_ad_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefKey, currentTime);
        editor.apply();
    }

    private long loadLastShown(String prefKey) {
        SharedPreferences prefs = context.getSharedPreferences("interstitial_ad_pref", Context.MODE_PRIVATE);
        return prefs.getLong(prefKey, -1);
    }

    public interface IntervalListener {
        void onIntervalElapsed();
    }

}
