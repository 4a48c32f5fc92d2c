package com.selmetix.plus.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

// Interstitial ad wrapper that notifies a listener once an ad is loaded and the
// minimum interval since the last show has passed.
public class InterstitialAdScheduler {
    private InterstitialAd interstitialAd;
    private Runnable checkRunnable;
    private Handler handler;
    private long intervalMillis;
    private long lastShownTime = -1;
    private IntervalCallback listener;
    private String prefKey;

    private Context context;

    public InterstitialAdScheduler(Context context, String adUnitId, final String prefKey, final long intervalMillis) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.prefKey = prefKey;

        // The Handler binds to the looper of the constructing thread, so checkRunnable and ad
        // callbacks run there; construct on a thread with a looper.
        handler = new Handler();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // -1 means never shown; it is the same sentinel loadLastShown returns for a missing key.
        lastShownTime = loadLastShown(this.prefKey);

        // Re-posts itself every intervalMillis, so once started the check repeats for as long as
        // the handler's looper runs.
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                if (canShow()) {
                    if (listener != null) {
                        listener.onIntervalElapsed();
                    }
                }

                // Runs whether or not the listener fired, keeping the periodic check alive.
                handler.postDelayed(this, intervalMillis);
            }
        };


        // A loaded ad is offered to the listener when the interval allows; a closed one is
        // replaced by a new load, which also posts checkRunnable once more.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null && canShow()) {
                    listener.onIntervalElapsed();
                }
            }


            @Override
            public void onAdClosed() {
                // Loads the next ad after one is dismissed so a later canShow() can become true.
                requestAd();
            }
        });

        //start initial loading
        requestAd();
    }

    /**
     * Every call posts another checkRunnable in addition to any already queued, so repeated calls
     * add more periodic checks.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        handler.post(checkRunnable);
    }

    public void setListener(IntervalCallback listener) {
        this.listener = listener;
    }

    /**
     * True only when an ad is loaded and either it was never shown or at least intervalMillis has
     * passed; e.g. interval 60000, last shown 30000 ms ago gives false.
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

    /**
     * The time is stored before showing, so the interval starts even if the ad fails to display.
     */
    public void show() {
        lastShownTime = System.currentTimeMillis();
        saveLastShown(prefKey, lastShownTime);
        interstitialAd.show();

    }

    private void saveLastShown(String prefKey, long currentTime) {
        // All schedulers share this private file and are kept apart only by prefKey.
        SharedPreferences prefs = context.getSharedPreferences("interstitial_ad_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefKey, currentTime);
        editor.apply();
    }

    private long loadLastShown(String prefKey) {
        SharedPreferences prefs = context.getSharedPreferences("interstitial_ad_pref", Context.MODE_PRIVATE);
        return prefs.getLong(prefKey, -1);
    }

    public interface IntervalCallback {
        void onIntervalElapsed();
    }

}
