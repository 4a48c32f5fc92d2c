/*
 * Shows saved media items in a list, one bookmark_row each with the program name, a second line
 * and a Glide cover. The adapter reads the caller's list at every bind and every tap, so that list
 * must match what the RecyclerView was last told about. Taps go to the listener from setListener,
 * if one is set, with the item at the row's current position.
 */
package com.selmetix.plus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selmetix.plus.R;
import com.selmetix.plus.media.broadcast.MediaItem;

import java.util.ArrayList;

/**
 * The saved items, a row each: name, station or host, cover; a tap reports the item.
 */
public class BookmarkMediaAdapter extends RecyclerView.Adapter<BookmarkMediaAdapter.BookmarkViewHolder> {

    public interface OnBookmarkClickListener {
        void onBookmarkClick(MediaItem item);
    }

    private final Context context;
    /**
     * The caller's own list, not a copy: items the caller adds or removes show here once this
     * adapter is notified of the change.
     */
    private final ArrayList<MediaItem> items;
    private OnBookmarkClickListener listener;

    public BookmarkMediaAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnBookmarkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final BookmarkViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.nameView.setText(item.getProgramName());
        // The station name is shown when it is non-empty; with a null or empty station name the
        // row shows the program host instead.
        holder.hostView.setText(TextUtils.isEmpty(item.getStationName()) ? item.getProgramHost() : item.getStationName());
        Glide.with(context).load(item.getCoverArt())
                .apply(new RequestOptions().placeholder(R.drawable.ic_placeholder_station))
                .into(holder.coverArt);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than kept from bind time, since rows can move after
                // binding; NO_POSITION means the row was removed or awaits layout, and the tap is
                // then dropped, as it is when no listener is set.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onBookmarkClick(items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView hostView;
        final AppCompatImageView coverArt;

        BookmarkViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.bookmark_name);
            hostView = view.findViewById(R.id.bookmark_host);
            coverArt = view.findViewById(R.id.bookmark_cover_art);
        }
    }
}
