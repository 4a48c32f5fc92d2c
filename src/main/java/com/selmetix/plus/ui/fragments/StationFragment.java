/*
 * Shows a list of stations of one type, loaded through a StationsLoader that the activity's loader
 * manager tracks under a caller-chosen id. newInstance stores the type and loader id as arguments.
 * onCreate builds the loader, or takes back the one already kept, and starts loading;
 * onLoadFinished passes the results to showStations. That method fills the adapter, or shows a
 * retry block and a downloads banner when the list is null or empty. onStop sets a "reload" flag
 * so that a later onCreateView refills the adapter from the loader's held stations, and clicks go
 * to the host's StationListener.
 */
package com.selmetix.plus.ui.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.adapter.StationAdapter;
import com.selmetix.plus.adapter.decoration.DividerItemDecoration;
import com.selmetix.plus.api.Station;
import com.selmetix.plus.loader.StationsLoader;
import com.selmetix.plus.res.Color;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.HomeActivity;
import com.selmetix.plus.util.BaseUrlProvider;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link StationListener}
 */
public class StationFragment extends Fragment implements StationAdapter.OnStationClickListener, LoaderManager.LoaderCallbacks<ArrayList<Station>> {

    private StationListener listener;
    RecyclerView stationList;
    ArrayList<Station> stations;
    StationsLoader loader;
    StationAdapter adapter;
    private View retryBlock;
    private View purchasedBanner;
    private ProgressBar loadingIndicator;
    private AppCompatButton retryButton;
    Handler handler;

    /**
     * initLoader is called only on the first load. Later loads, such as a retry, call forceLoad on
     * the same loader.
     */
    boolean firstLoad = true;

    /**
     * Stays -1 until onCreate reads the "loader_id" argument.
     */
    int loaderId = -1;

    public interface StationListener {
       void onStationChosen(Station station);
    }

    /**
     * Assumes arguments exist, which newInstance always provides; this is only called after
     * onCreateView has read the flag.
     */
    private void clearReloadFlag() {
        Bundle bundle = getArguments();
        bundle.putBoolean("reload",false);
    }

    /**
     * Marks the arguments so the next onCreateView repopulates the adapter from the loader instead
     * of waiting for a new load.
     */
    private void requestReload() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putBoolean("reload",true);
        }
    }

    private void tintLoadingIndicator() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(loadingIndicator.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable,ContextCompat.getColor(getActivity().getApplicationContext(),Color.colorPrimary));
            loadingIndicator.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),Color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    public StationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ( context instanceof StationListener ) {
          listener = (StationListener)context;
        } else {
          throw new RuntimeException(context.toString() + " must implement StationListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        loader = new StationsLoader(getActivity().getApplicationContext(), BaseUrlProvider.getBaseUrl(),getArguments().getString("type"));
        loaderId = getArguments().getInt("loader_id");
        // A recreated fragment takes back the loader the activity's loader manager kept.
        Loader<ArrayList<Station>> kept = getActivity().getSupportLoaderManager().getLoader(loaderId);
        if (kept != null) {
            loader = (StationsLoader) kept;
        }
        // loadStations runs before the adapter is created, so results are delivered through
        // onLoadFinished rather than here.
        loadStations();
        adapter = new StationAdapter(getActivity().getApplicationContext(),stations,this);
    }

    /**
     * Returns the loader built or taken back in onCreate, so the loader manager tracks that exact
     * instance under loaderId.
     */
    @Override
    public Loader<ArrayList<Station>> onCreateLoader(int id, Bundle args) {
        return this.loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.frag_station, container, false);
        loadingIndicator = view.findViewById(Id.station_loading_indicator);
        tintLoadingIndicator();
        loadingIndicator.setVisibility(View.GONE);
        retryBlock = view.findViewById(Id.retry_block);
        retryButton = view.findViewById(Id.loading_retry_btn);
        purchasedBanner = view.findViewById(Id.listen_purchased_items);
        retryBlock.setVisibility(View.GONE);
        purchasedBanner.setVisibility(View.GONE);
        // Hides both blocks and loads again; after the first load this path calls forceLoad.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    retryBlock.setVisibility(View.GONE);
                    purchasedBanner.setVisibility(View.GONE);
                    loadStations();
            }
        });
        purchasedBanner.setOnClickListener(new View.OnClickListener() {
            // The host must be a HomeActivity for this cast to work.
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).openDownloads();
            }
        });
        // Set the adapter
        stationList = view.findViewById(Id.station_list);
            // Set the adapter
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            stationList.setLayoutManager(layoutManager);
            stationList.setAdapter(adapter);
            stationList.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(), Drawables.divider));
            //if we should reload
            if (getArguments() != null) {
                // Set by onStop, so a view rebuilt after the fragment was stopped shows the
                // stations the loader already holds. The flag is then cleared, so a later rebuild
                // does not reload.
                if (getArguments().getBoolean("reload",false)) {
                    //reload adapter
                    showStations(loader.getStations());
                    clearReloadFlag();
                }
            }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener=null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop flags a reload for the next view creation.
        requestReload();
    }

    public static StationFragment newInstance(String type,int loaderId) {
        StationFragment fragment = new StationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putInt("loader_id",loaderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the spinner first; showStations hides it again when results or a retry arrive.
     */
    private void loadStations() {
        showLoadingIndicator();
        //we only init loader once - when we first launch it
        if (firstLoad) {
            getActivity().getSupportLoaderManager().initLoader(loaderId,null,this);
            firstLoad = false;
        } else {
            loader.forceLoad();
        }
    }

    /**
     * Posted through the handler and null-checked, because loadStations can run from onCreate
     * before onCreateView has found the indicator.
     */
    public void showLoadingIndicator() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator != null) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStationClick(Station station) {
        listener.onStationChosen(station);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Station>> loader, ArrayList<Station> stations) {
        showStations(stations);
    }

    public void hideLoadingIndicator() {
        handler.post(new Runnable() {
            @Override
            public void run() {
               if (loadingIndicator != null) {
                   loadingIndicator.setVisibility(View.GONE);
               }
            }
        });
    }

    private void showStations(ArrayList<Station> stations) {
        // Null and empty results both count as a failed load and show the retry block.
        if (stations == null || stations.isEmpty()) {
            showRetry(true);
            return;
        }
        adapter.setStations(stations);
        adapter.notifyDataSetChanged();
        showRetry(false);
    }

    /**
     * Always hides the spinner. The null checks cover calls made before the view exists, because
     * the retry views are assigned together in onCreateView.
     */
    private void showRetry(boolean show) {
        hideLoadingIndicator();
        if (show) {
            if (retryButton != null && purchasedBanner != null) {
                retryBlock.setVisibility(View.VISIBLE);
                purchasedBanner.setVisibility(View.VISIBLE);
            }
        } else {
            if (retryButton != null && purchasedBanner != null) {
                retryBlock.setVisibility(View.GONE);
                purchasedBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Station>> loader) {

    }

}
