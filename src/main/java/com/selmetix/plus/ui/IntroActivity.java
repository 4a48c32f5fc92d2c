/*
 * Shows a two-slide onboarding carousel built on the AppIntro library, then opens the home screen.
 * Both slides use the same fonts and orange background. Done and Skip both lead to goHome, which
 * starts the home screen and closes the intro.
 */
package com.selmetix.plus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Drawables;

public class IntroActivity extends AppIntro {

    /**
     * Calling finish() after starting the home screen removes the intro from the back stack, so
     * pressing back on the home screen does not reopen it.
     */
    private void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order they are added: live station first, recorded programs second.
        addSlide(AppIntroFragment.newInstance(getResources().getString(AdUnitStrings.listen_live),
                "fonts/Roboto-Light.ttf",
                getResources().getString(AdUnitStrings.station_on_board_text),
                "fonts/Roboto-Medium.ttf", Drawables.ic_radio_tower, Color.parseColor("#F65100")));
        addSlide(AppIntroFragment.newInstance(getResources().getString(AdUnitStrings.past_programs),
                "fonts/Roboto-Light.ttf",
                getResources().getString(AdUnitStrings.programs_on_board_text),
                "fonts/Roboto-Medium.ttf", Drawables.ic_recorded_show, Color.parseColor("#F65100")));

        setBarColor(Color.parseColor("#F65100"));
        setSeparatorColor(Color.parseColor("#ffffff"));
        setDoneText(getResources().getString(AdUnitStrings.done));
        // With skip hidden, Done on the last slide is the normal way out; onSkipPressed stays
        // wired to goHome in case skip is shown again.
        showSkipButton(false);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        goHome();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        goHome();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
