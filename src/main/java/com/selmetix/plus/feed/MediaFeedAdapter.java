/*
 * Feeds a RecyclerView with media rows followed by at most one trailing footer row, using a null
 * list entry as the footer marker. setItems fills the backing list and appends the marker,
 * getItemViewType turns a null entry into the footer view type, and onBindViewHolder either fills
 * a media row or sets the footer from the endReached and showRetry flags. Row taps and the
 * footer's retry button report back through OnMediaActionListener. setItems and setShowRetry do
 * not notify the RecyclerView, so the owner must call notifyDataSetChanged after changing them.
 */
package com.selmetix.plus.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.res.Attr;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.util.AppUtils;
import com.selmetix.plus.util.EthiopianCalendar;
import com.selmetix.plus.util.EthiopianDate;

import java.util.ArrayList;
import java.util.Calendar;

public class MediaFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for Glide requests, month names and the footer tint; the feed fragment passes the
     * application context.
     */
    private Context context;
    /**
     * Backing list for every row; a null entry is the footer.
     */
    private ArrayList<MediaItem> items;
    private boolean showRetry = false;
    private boolean endReached = false;
    /**
     * Not used here, only passed back unchanged through playMedia.
     */
    private boolean originalStreamUrl;
    private OnMediaActionListener listener;

    public MediaFeedAdapter(Boolean originalStreamUrl, Context context, OnMediaActionListener listener) {
        this.originalStreamUrl = originalStreamUrl;
        this.context = context;
        this.listener = listener;
        // The list always exists, so getItemCount and setItems never see null.
        items = new ArrayList<>();
        // The list is still empty, so only a footer marker is added and the adapter starts with
        // one footer row.
        setItems(items, true);
    }

    /**
     * The footer's layout id doubles as its view type, so it stays distinct from media rows while
     * the two layout ids differ.
     */
    public static int getLoadingFooterViewType() {
        return Layout.loading_footer_item;
    }

    /**
     * An empty or null page leaves the current rows in place; the footer is still appended when
     * loadingMore is true and the list does not already end in one. Any footer already present is
     * dropped only when a non-empty page replaces the list.
     */
    public void setItems(ArrayList<MediaItem> newItems, boolean loadingMore) {
        // Example: with [a, b, null], setItems([c, d], true) gives [c, d, null], setItems([c, d],
        // false) gives [c, d], and setItems(empty, true) leaves [a, b, null] as it is.
        if (newItems != null && !newItems.isEmpty()) {
            items.clear();
            items.addAll(newItems);
        }
        // a null entry stands for the loading footer row
        if (loadingMore && (items.isEmpty() || items.get(items.size() - 1) != null)) {
            items.add(null);
        }
    }

    public void setEndReached(boolean endReached) {
        // Notifies only on a real change, so repeated calls with the same value do not rebind
        // every row.
        if (this.endReached != endReached) {
            this.endReached = endReached;
            notifyDataSetChanged();
        }
    }

    public void setShowRetry(boolean showRetry) {
        // Does not notify; the new value shows only when the footer is next bound.
        this.showRetry = showRetry;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == Layout.feed_media_row) {
            View view = layoutInflater.inflate(Layout.feed_media_row, parent, false);
            ret = new MediaViewHolder(view);
        } else if (viewType == getLoadingFooterViewType()) {
            View view = layoutInflater.inflate(Layout.loading_footer_item, parent, false);
            ret = new FooterViewHolder(context, view);
        } else {
            ret = null;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Reads the holder's own position instead of the position argument and skips holders that
        // have no position.
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            if (items.get(viewHolder.getAdapterPosition()) == null) {
                // This cast holds because getItemViewType gave the footer type to every null
                // entry.
                FooterViewHolder holder = (FooterViewHolder) viewHolder;
                // endReached takes priority over showRetry: at the end both controls are hidden,
                // otherwise the retry button or the spinner is shown, never both.
                if (endReached) {
                    holder.retryButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    if (showRetry) {
                        holder.retryButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.retryButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
                holder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches to the spinner before asking for the reload, so the button
                        // cannot be tapped again while the request runs.
                        holder.retryButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        listener.onRetryRequested();
                    }
                });
            } else {
                final MediaViewHolder holder = (MediaViewHolder) viewHolder;
                MediaItem row = items.get(holder.getAdapterPosition());
                holder.titleText.setText(row.getTitle());

                // The item's date is read into a Calendar in the default time zone, then converted
                // by EthiopianCalendar.toEthiopianDate.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(row.getDate());
                EthiopianDate ethiopianDate = EthiopianCalendar.toEthiopianDate(calendar);
                // The text takes the form month name, space, day, space, comma, space, year.
                String dateString = EthiopianDate.getMonthName(context, (int) ethiopianDate.getMonth()) + " " + ethiopianDate.getDay() + " " + "," + " " + ethiopianDate.getYear();
                holder.dateText.setText(dateString);

                holder.viewCountText.setText(AppUtils.formatCompactNumber(row.getViewCount()));

                // The gallery drawable stands in while the cover image loads.
                RequestOptions requestOptions = new RequestOptions().placeholder(Drawables.ic_menu_gallery).centerCrop();
                RequestBuilder<Drawable> glideRequest = Glide.with(context).load(row.getCoverArt());
                // Glide's into() replaces any earlier request for the same ImageView, so a
                // recycled row does not show the previous item's cover.
                glideRequest.apply(requestOptions);
                glideRequest.into(holder.coverImage);

                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up again at click time through the holder's position,
                        // not the one captured at bind, so a shifted list still plays the row that
                        // was tapped. A row with no position left, being removed, is ignored.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MediaItem clickedItem = items.get(holder.getAdapterPosition());
                        // Only items with a non-empty stream list can play, which is what lets
                        // playMedia read the first source.
                        if (clickedItem.getStream() != null && !clickedItem.getStream().isEmpty()) {
                            // Every tap is sent with the category "music", autoPlay true and the
                            // last flag false.
                            listener.playMedia(originalStreamUrl, clickedItem, "music", true, false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the footer entry when there is one.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return getLoadingFooterViewType();
        } else {
            return Layout.feed_media_row;
        }
    }

    /**
     * Looks up the row's views once per inflated view, so binding does not search the layout each
     * time.
     */
    private static class MediaViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        ImageView coverImage;
        TextView titleText;
        TextView dateText;
        TextView viewCountText;

        MediaViewHolder(View view) {
            super(view);
            this.rowView = view;
            coverImage = view.findViewById(Id.media_cover_image_);
            titleText = view.findViewById(Id.feed_media_title);
            viewCountText = view.findViewById(Id.feed_media_view_count);
            dateText = view.findViewById(Id.feed_media_date);
        }
    }

    /**
     * Footer row with a spinner and a retry button. Which one is visible is decided only in
     * onBindViewHolder.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        Button retryButton;

        FooterViewHolder(Context context, View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(Id.footer_progress_bar);
            retryButton = itemView.findViewById(Id.retry);
            // Tinting runs once per footer holder, when the holder is created.
            tintProgressBar(context);
        }

        private void tintProgressBar(Context context) {
            // Below Lollipop the drawable is wrapped with DrawableCompat so it can be tinted, then
            // unwrapped and set back. Newer versions apply a SRC_IN colour filter directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, Attr.colorPrimary));
                progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, Attr.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Callbacks the adapter's owner implements. The adapter calls playMedia when a row is tapped
     * and onRetryRequested when retry is tapped.
     */
    public interface OnMediaActionListener {
        void playMedia(boolean originalStreamUrl, MediaItem program, String category, boolean autoPlay, boolean isNeedToShowAdvertisement);

        void onOptionSelected(Category category);

        void onRetryRequested();
    }
}
