/*
 * Lists a tab's stations, one station_row each with name, frequency and a Glide cover, and reports
 * taps to the listener given at construction. VarColumnGridLayoutManager lays such a list out as a
 * grid whose column count follows the available width and is worked out again on every layout
 * pass, before the children are placed.
 */
package com.selmetix.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selmetix.plus.R;
import com.selmetix.plus.api.Station;

import java.util.ArrayList;

/**
 * The stations of a tab, a row each; a tap reports the station.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    public interface OnStationClickListener {
        void onStationClick(Station station);
    }

    private final Context context;
    /**
     * The adapter's own copy, so later changes to the caller's list do not reach the rows.
     */
    private final ArrayList<Station> stations = new ArrayList<>();
    private final OnStationClickListener listener;

    public StationAdapter(Context context, ArrayList<Station> stations, OnStationClickListener listener) {
        this.context = context;
        this.listener = listener;
        setStations(stations);
    }

    /**
     * Replaces the contents in place, and a null list leaves the adapter empty; rows on screen
     * change only once the RecyclerView is notified.
     */
    public void setStations(ArrayList<Station> stations) {
        this.stations.clear();
        if (stations != null) {
            this.stations.addAll(stations);
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.station_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final StationViewHolder holder, int position) {
        Station station = stations.get(position);
        holder.nameView.setText(station.getName());
        holder.frequencyView.setText(station.getFrequency());
        Glide.with(context).load(station.getCoverArt())
                .apply(new RequestOptions().placeholder(R.drawable.ic_placeholder_station))
                .into(holder.coverArt);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at tap time; NO_POSITION (row removed or not yet laid out) drops the tap.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onStationClick(stations.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    static class StationViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView frequencyView;
        final AppCompatImageView coverArt;

        StationViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.station_name);
            frequencyView = view.findViewById(R.id.station_frequency);
            coverArt = view.findViewById(R.id.station_cover_art);
        }
    }

    /**
     * A grid with as many columns as items of the given size fit across its width (or across the
     * fixed width given instead of MATCH_PARENT); it tells its listener when that count changes.
     */
    public static class VarColumnGridLayoutManager extends GridLayoutManager {

        private final int itemSize;
        /**
         * A one-element array read on every layout, so whoever holds the array can change the
         * width later; MATCH_PARENT there means the RecyclerView's own width minus its padding.
         */
        private final int[] width;
        private PositionListener columnCountListener;

        public VarColumnGridLayoutManager(Context context, int itemSize, int[] width) {
            // Starts with one column; the first layout with a positive width sets the real count.
            super(context, 1);
            this.itemSize = itemSize;
            this.width = width;
        }

        public void setColumnCountListener(PositionListener columnCountListener) {
            this.columnCountListener = columnCountListener;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int available = width[0] == ViewGroup.LayoutParams.MATCH_PARENT
                    ? getWidth() - getPaddingLeft() - getPaddingRight() : width[0];
            // As many whole items as fit, at least one: 1000 across with itemSize 300 gives 3, and
            // 200 across gives 0, raised to 1; an itemSize of 0 or less is treated as 1.
            int columns = Math.max(1, available / Math.max(1, itemSize));
            // A width of zero or less, as before measuring, keeps the current count; the listener
            // hears only of real changes, getting the new count through onPositionSelected.
            if (available > 0 && columns != getSpanCount()) {
                setSpanCount(columns);
                if (columnCountListener != null) {
                    columnCountListener.onPositionSelected(columns);
                }
            }
            // The span count is set before the superclass lays out, so this same pass already uses
            // the new number of columns.
            super.onLayoutChildren(recycler, state);
        }
    }
}
