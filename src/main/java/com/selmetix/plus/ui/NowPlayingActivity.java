/*
 * Hosts the now-playing player screen. open() puts a MediaItem into the launching intent. onCreate
 * then places a banner ad and adds a NowPlayingFragment for that item into the player container.
 * The activity is registered as the fragment's listener but ignores seeking changes.
 */
package com.selmetix.plus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.fragments.NowPlayingFragment;

public class NowPlayingActivity extends AppCompatActivity implements NowPlayingFragment.NowPlayingListener {

    /**
     * The extra key must match the one read in onCreate, or the screen closes with nothing to show.
     */
    public static void open(Context context, MediaItem mediaItem){
        Intent intent = new Intent(context, NowPlayingActivity.class);
        intent.putExtra("media_meta_data", mediaItem);
        context.startActivity(intent);
    }

    /**
     * Ends the screen by finishing the activity.
     */
    public void close(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_now_playing);
        // The container view must be a FrameLayout, because it is cast to one before the ad view
        // is added.
        View adContainer = findViewById(Id.now_playing_bottom_ad);
        AdView adView = new AdView(getApplicationContext());
        AdSize adSize = AdSize.BANNER;
        // Only the exact remote-config value "SMART_BANNER" switches to a smart banner; any other
        // value keeps the standard BANNER size.
        if (RemoteConfigManager.getAdBannerType().equals("SMART_BANNER")) {
            adSize = AdSize.SMART_BANNER;
        }
        adView.setAdSize(adSize);
        adView.setAdUnitId(getResources().getString(AdUnitStrings.player_ad_unit_id));
        ((FrameLayout)adContainer).addView(adView);
        // The ad is requested before the intent is checked, so the request is made even when the
        // screen then finishes at once for lack of a media item.
        adView.loadAd(new AdRequest.Builder().build());

        // Null when started without open(); there is then nothing to show.
        MediaItem mediaItem = getIntent().getParcelableExtra("media_meta_data");
        if (mediaItem == null) {
            finish();
            return;
        }
        // A recreated screen gets its player back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        // The fragment is added only on first creation; adding it again after recreation would
        // stack a second player in the same container.
        NowPlayingFragment fragment = NowPlayingFragment.newInstance(mediaItem);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(Id.player_ui_content, fragment);
        transaction.commit();
    }

    /**
     * Seeking changes from the fragment need no action at activity level.
     */
    @Override
    public void onSeekingChanged(boolean seeking) {}

}
