/*
 * Feeds a ViewPager with up to four station tabs chosen from remote config flags. The constructor
 * reads the flags and builds the title list, and getCount and getPageTitle read from that list.
 * getItem maps a visible position back to a fixed page number from 0 to 3, then creates that
 * page's fragment, each with its own number.
 */
package com.selmetix.plus.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmetix.plus.feed.MediaFeedFragment;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.ui.fragments.HubFragment;
import com.selmetix.plus.ui.fragments.StationFragment;
import com.selmetix.plus.util.BaseUrlProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles follow the remote config flags, and getItem builds the page of the title at its
 * position: radio, tv, hub (music) and drama, less the hidden ones.
 */
public class StationPagerAdapter extends FragmentPagerAdapter {

    /**
     * The flags are read once in the constructor, so a config change shows only in a newly built
     * adapter.
     */
    private boolean showTv;
    private boolean showMusic;
    private boolean showDrama;
    private List<String> tabTitles = new ArrayList<>();

    StationPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        showTv = RemoteConfigManager.isShowTvTab();
        showMusic = RemoteConfigManager.isShowMusicTab();
        showDrama = RemoteConfigManager.isShowDramaTab();
        // Radio is added unconditionally, so position 0 is always radio.
        tabTitles.add(context.getResources().getString(AdUnitStrings.radio));
        if (showTv) {
            tabTitles.add(context.getResources().getString(AdUnitStrings.tv));
        }
        if (showMusic) {
            tabTitles.add(context.getResources().getString(AdUnitStrings.music));
        }
        if (showDrama) {
            tabTitles.add(context.getResources().getString(AdUnitStrings.drama));
        }
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The position skips the hidden tabs, so it names the same page as its title.
        int page = position;
        if (!showTv && page >= 1) {
            page++;
        }
        if (!showMusic && page >= 2) {
            page++;
        }
        switch (page) {
            case 0:
                fragment = StationFragment.newInstance("radio",
                                                            1001);
                break;
            case 1:
                fragment = StationFragment.newInstance("tv",
                                                            1002);
                break;
            case 2:
                fragment = HubFragment.newInstance(1003);
                break;
            case 3:
                // The drama page is a media feed rather than a station list, and the
                // original-stream-URL flag is read from config each time the page is created.
                boolean useOriginalStreamUrl = RemoteConfigManager.isUseOriginalStreamUrl();
                fragment = MediaFeedFragment.newInstance(
                        BaseUrlProvider.getBaseUrl(),
                        useOriginalStreamUrl,
                        "drama",
                        null,
                        10,
                        1004);
                break;

        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the same list that sets getCount, so every position the pager asks for
        // has one.
        return tabTitles.get(position);
    }
}
