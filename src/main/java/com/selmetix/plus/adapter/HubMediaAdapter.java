/*
 * Fills one horizontal category row with media tiles followed by a single "more" tile.
 * getItemViewType maps a null entry to the more layout and any other entry to the media layout,
 * and onCreateViewHolder and onBindViewHolder branch on that type. A media tile loads its cover
 * art with Glide and, when tapped, asks the listener to play the item if it has a stream. The more
 * tile hands the row's category to onOptionSelected.
 */
package com.selmetix.plus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.feed.MediaFeedAdapter;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;

import java.util.ArrayList;

public class HubMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MediaItem> items;
    private Category category;
    private MediaFeedAdapter.OnMediaActionListener listener;

    public HubMediaAdapter(Context context, Category category, MediaFeedAdapter.OnMediaActionListener listener) {
        this.context = context;
        this.category = category;
        this.listener = listener;
        // The adapter keeps its own list; setItems copies into it, so later changes to the
        // caller's list do not show here.
        items = new ArrayList<>();
        setItems(items);
    }

    // A trailing null entry stands for the "more" item
    public void setItems(ArrayList<MediaItem> items) {
        // A null or empty list leaves the current entries, more tile included, unchanged; 4 items
        // give 5 entries, with the more tile at index 4.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            this.items.add(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Layout.hub_media_item) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layout.hub_media_item, parent, false);
            return new MediaViewHolder(view);
        }

        if (viewType == Layout.more_items) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layout.more_items, parent, false);
            return new MoreViewHolder(view);
        }

        return null;
    }

    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        AppCompatImageView thumbnail;

        MediaViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(Id.img_thumbnail);
            titleView = itemView.findViewById(Id.title);
        }
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        View moreView;

        MoreViewHolder(View moreView) {
            super(moreView);
            this.moreView = moreView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == Layout.hub_media_item) {
            final MediaViewHolder vh = (MediaViewHolder) holder;

            // A detached holder's position is NO_POSITION, which is no valid index into items, so
            // binding stops.
            if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            final MediaItem item = items.get(vh.getAdapterPosition());
            vh.titleView.setText(item.getTitle());
            // The item id is the view's transition name.
            ViewCompat.setTransitionName(vh.rootView, item.getId());
            // The gallery icon shows while the cover loads, and the image is centre-cropped to the
            // thumbnail.
            RequestOptions options = new RequestOptions().placeholder(Drawables.ic_menu_gallery).centerCrop();
            RequestBuilder<Drawable> request = Glide.with(context).load(item.getCoverArt());
            request.apply(options);
            request.into(vh.thumbnail);

            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by the holder's position at tap time, so a tile moved
                    // after binding plays what it now shows.
                    MediaItem mediaItem = items.get(vh.getAdapterPosition());

                    // Items with a null or empty stream do nothing when tapped.
                    if (mediaItem.getStream() != null && !mediaItem.getStream().isEmpty()) {
                        listener.playMedia(RemoteConfigManager.isUseOriginalStreamUrl(), mediaItem, "music", true,
                                false);
                    }
                }
            });
        }
        else {
            // Any holder that is not a media tile is the more tile, the only other type
            // getItemViewType returns.
            MoreViewHolder vh = (MoreViewHolder) holder;
            vh.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOptionSelected(category);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry can only be the trailing one added by setItems, so it marks the more tile.
        MediaItem item = items.get(position);
        if (item != null) {
            return Layout.hub_media_item;
        }
        else {
            return Layout.more_items;
        }
    }
}
