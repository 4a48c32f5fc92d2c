/*
 * Shows a station's programmes as tiles with a title and Glide-loaded cover art, all using one
 * layout, and reports a tapped programme to ProgramClickListener. setPrograms replaces the
 * contents, and a tap reads the programme at the holder's current position.
 */
package com.selmetix.plus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.selmetix.plus.api.ProgramItem;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;

import java.util.ArrayList;

public class StationProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public StationProgramAdapter(Context context, ProgramClickListener listener) {
        this.context = context;
        programs = new ArrayList<>();
        this.listener = listener;
    }

    private ArrayList<ProgramItem> programs;
    private Context context;
    private ProgramClickListener listener;

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show here;
     * no notify call is made, and a null list fails in addAll.
     */
    public void setPrograms(ArrayList<ProgramItem> programs) {
        this.programs.clear();
        this.programs.addAll(programs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent
                .getContext())
                .inflate(Layout.station_program, parent, false);
        return new ProgramViewHolder(v);
    }

    /**
     * Caches a tile's title view, cover image and root view.
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public AppCompatImageView coverArt;
        public View rootView;

        public ProgramViewHolder(View v) {
            super(v);
            titleView = v.findViewById(Id.station_program_title);
            coverArt = v.findViewById(Id.station_program_cover_art);
            rootView = v;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        ProgramViewHolder holder = (ProgramViewHolder) h;
        holder.titleView.setText(programs.get(position).getName());

        // A gallery placeholder is shown while the cover loads, and the cover is centre-cropped.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(Drawables.ic_menu_gallery);
        RequestBuilder<Drawable> request = Glide.with(context).load(programs.get(position).getCoverArt());
        request.apply(options);
        request.into(holder.coverArt);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time so the programme matches what the tile now
                // shows; a tap on a detached holder is ignored.
                int adapterPosition = h.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onProgramClick(programs.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one layout is used, so its id is the single view type.
        return Layout.station_program;
    }

    public interface ProgramClickListener {
        void onProgramClick(ProgramItem program);
    }
}
