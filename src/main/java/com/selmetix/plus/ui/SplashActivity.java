/*
 * Routes each app launch. The first start opens the intro and saves firstStart=false in the
 * default shared preferences; later starts open the home screen directly. The splash finishes in
 * both cases, so back never returns to it.
 */
package com.selmetix.plus.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // test if this is the 1st time start
        boolean firstStart = settings.getBoolean("firstStart", true);
        if (firstStart) {
            startActivity(new Intent(this, IntroActivity.class));
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstStart", false);
            // apply() writes in the background; the flag is set before finish so the next launch
            // goes straight to home.
            editor.apply();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
