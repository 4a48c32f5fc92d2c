// Stand-in for the Google Mobile Ads SDK's MobileAds: no ad service here; hands out one
// local rewarded video ad that always rewards 1 "coins", plus test hooks.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static final Rewarded REWARDED = new Rewarded();

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED;
    }

    /** Test hook: the next n rewarded loads fail with error code 3. */
    public static void failNextLoads(int n) {
        synchronized (REWARDED) {
            REWARDED.failures = n;
        }
    }

    /** Test hook: rewarded ad back to not loaded, no listener, no failures. */
    public static void reset() {
        synchronized (REWARDED) {
            REWARDED.generation++;
            REWARDED.loaded = false;
            REWARDED.listener = null;
            REWARDED.failures = 0;
        }
    }

    private static final class Rewarded implements RewardedVideoAd {
        private static final RewardItem COINS = new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };

        RewardedVideoAdListener listener;
        boolean loaded;
        int failures;
        int generation; // posted callbacks from before a reset() are dropped

        @Override
        public synchronized void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void loadAd(String adUnitId, AdRequest request) {
            final int gen = generation;
            if (failures > 0) {
                failures--;
                post(gen, l -> l.onRewardedVideoAdFailedToLoad(3));
            } else {
                post(gen, null);
            }
        }

        @Override
        public synchronized boolean isLoaded() {
            return loaded;
        }

        @Override
        public synchronized void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(generation, l -> {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewardedVideoCompleted();
                l.onRewarded(COINS);
                l.onRewardedVideoAdClosed();
            });
        }

        private interface Call {
            void on(RewardedVideoAdListener l);
        }

        /** Posts call to the main looper; a null call means "loaded". */
        private void post(final int gen, final Call call) {
            new Handler(Looper.getMainLooper()).post(() -> {
                RewardedVideoAdListener l;
                synchronized (this) {
                    if (gen != generation) {
                        return;
                    }
                    if (call == null) {
                        loaded = true;
                    }
                    l = listener;
                }
                if (l == null) {
                    return;
                }
                if (call == null) {
                    l.onRewardedVideoAdLoaded();
                } else {
                    call.on(l);
                }
            });
        }
    }
}
