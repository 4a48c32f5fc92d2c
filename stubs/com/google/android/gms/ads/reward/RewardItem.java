// Stand-in for the Google Mobile Ads SDK's RewardItem: no ad service here; the local
// rewarded ad hands out one of these.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
