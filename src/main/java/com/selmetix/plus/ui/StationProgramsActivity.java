/*
 * Lists the programs of one station and opens the category screen of the program picked. onCreate
 * reads the station id and type, builds a StationProgramsLoader that reports start and finish
 * through ProgramsCallback, and adds the list fragment. It then loads under loader id 100531.
 * onLoadFinished hands non-empty results to that fragment, while onLoadStarted and onLoadComplete
 * show and hide the toolbar spinner. Picking a program builds a Category from it and starts
 * MediaCategoryActivity with a mapped service type.
 */
package com.selmetix.plus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.ProgramItem;
import com.selmetix.plus.list.ui.MediaCategoryActivity;
import com.selmetix.plus.loader.StationProgramsLoader;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.fragments.StationProgramsFragment;
import com.selmetix.plus.util.BaseUrlProvider;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class StationProgramsActivity extends AppCompatActivity
            implements StationProgramsFragment.OnProgramSelectedListener,
                        LoaderManager.LoaderCallbacks<ArrayList<ProgramItem>>,
                        StationProgramsLoader.ProgramsCallback {

    private String stationId;
    private String stationType;
    /**
     * Swapped in onCreate for the loader the loader manager kept, when there is one, so
     * onCreateLoader and forceLoad act on the registered instance.
     */
    private StationProgramsLoader programLoader;
    private ProgressBar progressBar;
    /**
     * Created in onCreate on the main thread. The loader callbacks post through it, so spinner
     * changes run on that thread whichever thread reports them.
     */
    private Handler handler;

    /**
     * Per instance, so a recreated screen calls initLoader again, which hands back the kept
     * loader.
     */
    boolean firstLoad = true;

    private void loadPrograms() {

        if (firstLoad) {
            // For an id that already has a loader, initLoader reuses it and redelivers any result
            // it holds instead of calling onCreateLoader.
            getSupportLoaderManager().initLoader(100531,
                    null, this);
            firstLoad = false;
        } else {
            programLoader.forceLoad();
        }

    }

    private void tintProgressBar() {

        // Before Lollipop the spinner drawable is tinted white through a DrawableCompat wrapper,
        // then unwrapped and set back. Later versions tint it with an SRC_IN white color filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable progressDrawable =
                    DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(
                    getApplicationContext(), android.R.color.white));
            progressBar.setIndeterminateDrawable(
                    DrawableCompat.unwrap(progressDrawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), android.R.color.white),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onLoadComplete(boolean finished) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_station_programs);
        handler = new Handler();
        // set toolbar
        Toolbar toolbar = findViewById(Id.station_programs_toolbar);
        toolbar.setTitle(AdUnitStrings.station_programs);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // progress bar
        progressBar = findViewById(Id.toolbar_progress_bar);
        tintProgressBar();

        stationId = getIntent().getStringExtra("station_id");
        stationType = getIntent().getStringExtra("station_type");

        // Built on every create; a loader kept from before replaces it just below.
        programLoader = new StationProgramsLoader(getApplicationContext(),
                BaseUrlProvider.getBaseUrl(), this,
                stationId, stationType);
        // A recreated screen takes back the loader the loader manager kept, and its callbacks.
        Loader<ArrayList<ProgramItem>> kept = getSupportLoaderManager().getLoader(100531);
        if (kept != null) {
            programLoader = (StationProgramsLoader) kept;
            // Without rebinding, start and finish reports would reach the destroyed instance's
            // progress bar.
            programLoader.setCallback(this);
        }

        // load programs
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores it under TAG, so adding it again would stack a second copy.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            StationProgramsFragment programsFragment =
                    StationProgramsFragment.newInstance(stationId, stationType);
            ft.replace(
                    Id.programs_container,
                    programsFragment,
                    StationProgramsFragment.TAG);
            ft.commit();
        }

        // Runs after programLoader is settled, because onCreateLoader returns that field.
        loadPrograms();
    }

    @Override
    public Loader<ArrayList<ProgramItem>> onCreateLoader(int id, Bundle args) {
        return programLoader;
    }

    /**
     * called when options is selected
     * @param item on menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Home finishes the screen, but the event still goes to super, whose return value is
        // returned.
        if (itemId == android.R.id.home) {
            // up button in action bar clicked; close this screen
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point for other screens. onCreate reads station_id and station_type back from the
     * intent, and the intent is started through the given activity.
     */
    public static void start(Activity activity, String stationId, String stationType) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, StationProgramsActivity.class);
        intent.putExtra("station_id", stationId);
        intent.putExtra("station_type", stationType);
        activity.startActivity(intent);
    }

    @Override
    public void onProgramSelected(ProgramItem item) {

        Category selectedCategory = new Category();
        selectedCategory.setCategoryName(item.getName());
        // Only the program's first category id is used, so the program must have at least one.
        selectedCategory.setCategoryId(item.getCategoryIds().get(0));
        selectedCategory.setCategoryShortDescription(item.getDescription());
        Intent intent = new Intent(this,
                MediaCategoryActivity.class);
        // "tv", "drama" and "music" carry over unchanged and any other station type becomes
        // "radio". stationType must be non-null because equals is called on it.
        String serviceType = "radio";
        if (stationType.equals("tv")) {
            serviceType = "tv";
        } else if (stationType.equals("drama")) {
            serviceType = "drama";
        } else if (stationType.equals("music")) {
            serviceType = "music";
        }
        intent.putExtra("category", selectedCategory);
        intent.putExtra("type", serviceType);
        // The category screen receives the category, the service type, the base URL and main_app
        // set to true.
        intent.putExtra("endpoint_address",
                BaseUrlProvider.getBaseUrl());
        intent.putExtra("main_app", true);
        startActivity(intent);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<ProgramItem>> loader,
                               ArrayList<ProgramItem> programItems) {
        // set to fragment
        if (programItems != null && !programItems.isEmpty()) {
            // Empty or null results change nothing, so the fragment keeps what it showed. The
            // fragment is found by TAG and is skipped if it is not attached yet.
            StationProgramsFragment fragment = (StationProgramsFragment)
                    getSupportFragmentManager().findFragmentByTag(
                            StationProgramsFragment.TAG);
            if (fragment != null) {
                fragment.setPrograms(programItems);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<ProgramItem>> loader) {

    }

    @Override
    public void onLoadStarted() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true with no items inflated, so the options menu is enabled but empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // noop
        return true;
    }
}
