// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: no ad service here;
// MobileAds returns a local one that loads at once and always rewards.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
