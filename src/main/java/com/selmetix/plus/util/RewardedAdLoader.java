package com.selmetix.plus.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.selmetix.plus.R;

/**
 * Loads the app's rewarded video on the shared rewarded-video instance.
 */
public class RewardedAdLoader {

    public static void loadRewardedAd(Context context) {
        // Each call starts a new load, and the ad unit id is read from string resources every
        // time.
        MobileAds.getRewardedVideoAdInstance(context)
                .loadAd(context.getString(R.string.reward_ad_unit_id), new AdRequest.Builder().build());
    }
}
