/*
 * Lists a station's programmes below a fixed live row and, while paging, above a loading footer,
 * all held in one list where null entries mark the two special rows. Position 0 is always the live
 * row, any later null is the footer, and every other entry is a programme row; getItemViewType and
 * onBindViewHolder both rely on this layout. The footer shows a spinner, a retry button or
 * nothing, according to setShowRetry and setFooterHidden. Taps reach StationListener as a live
 * play, a retry or the play of a station programme.
 */
package com.selmetix.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.api.ProgramItem;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.mode.StreamType;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.util.EthiopianCalendar;
import com.selmetix.plus.util.EthiopianDate;
import com.selmetix.plus.util.MediaItemFactory;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StationMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MediaItem> items;
    private StationListener listener;
    private String stationName;
    private boolean showRetry = false;
    /**
     * When true the footer shows neither spinner nor retry button, whatever showRetry holds.
     */
    private boolean footerHidden = false;
    private boolean showLive = true;

    public StationMediaAdapter(Context context, String stationName,
                               ArrayList<MediaItem> mediaItems, StationListener listener, boolean showLive) {
        this.context = context;
        this.stationName = stationName;
        this.listener = listener;
        items = new ArrayList<>();
        // The live row's null goes in first, so position 0 exists even when mediaItems is null or
        // empty.
        items.add(null);
        this.showLive = showLive;
        setItems(mediaItems, true);
    }

    // The first null entry is the live row, a trailing null entry is the loading footer
    public void setItems(ArrayList<MediaItem> items, boolean pagination) {
        // A non-empty list replaces everything and re-adds the live null at index 0, while a null
        // or empty list keeps the current entries; with pagination a footer null is then appended,
        // giving [live, a, b, footer] for two items.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.add(null);
            this.items.addAll(items);
        }

        if (pagination) {
            this.items.add(null);
        }
    }

    public void setFooterHidden(boolean shouldHide) {
        // Only a real change triggers a full rebind.
        if (footerHidden != shouldHide) {
            footerHidden = shouldHide;
            notifyDataSetChanged();
        }
    }

    public void setShowRetry(boolean shouldShow) {
        if (showRetry != shouldShow) {
            notifyDataSetChanged();
        }
        showRetry = shouldShow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Layout.station_media_row) {
            View view = LayoutInflater.from(parent
                    .getContext())
                    .inflate(Layout.station_media_row, parent, false);
            return new MediaRowViewHolder(view);
        }
        else if (viewType == Layout.live_row) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layout.live_row, parent, false);
            return new LiveViewHolder(view);
        }
        else if (viewType == Layout.loading_footer_item) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layout.loading_footer_item, parent, false);
            return new FooterViewHolder(view);
        }

        return null;
    }

    private static class MediaRowViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView, durationView;
        View rootView;
        AppCompatImageView playIcon;

        MediaRowViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            playIcon = itemView.findViewById(Id.media_play_);
            titleView = itemView.findViewById(Id.media_title);
            dateView = itemView.findViewById(Id.media_date_);
            durationView = itemView.findViewById(Id.duration_);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        Button retryButton;

        FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(Id.footer_progress_bar);
            retryButton = view.findViewById(Id.retry);
        }
    }

    private static class LiveViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        Button playButton;

        LiveViewHolder(View view) {
            super(view);
            rootView = view;
            playButton = view.findViewById(Id.live_station_play);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Position 0 is always bound as the live row; when showLive is false the row stays in the
        // list but is GONE, so programme positions do not shift.
        if (position == 0) {
            final LiveViewHolder holder = (LiveViewHolder) h;

            if (showLive) {
                holder.rootView.setVisibility(View.VISIBLE);
            }
            else {
                holder.rootView.setVisibility(View.GONE);
            }

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLivePlay();
                }
            });

            return;
        }

        if (h.getAdapterPosition() != RecyclerView.NO_POSITION && items.get(h.getAdapterPosition()) == null) {
            final FooterViewHolder footer = (FooterViewHolder) h;
            // Hidden wins over retry; otherwise exactly one of the retry button and the spinner is
            // visible.
            if (footerHidden) {
                footer.retryButton.setVisibility(View.GONE);
                footer.progressBar.setVisibility(View.GONE);
            }
            else {
                if (showRetry) {
                    footer.retryButton.setVisibility(View.VISIBLE);
                    footer.progressBar.setVisibility(View.GONE);
                }
                else {
                    footer.retryButton.setVisibility(View.GONE);
                    footer.progressBar.setVisibility(View.VISIBLE);
                }
            }

            footer.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer switches to the spinner at once, before the listener starts the
                    // retry.
                    footer.retryButton.setVisibility(View.GONE);
                    footer.progressBar.setVisibility(View.VISIBLE);
                    listener.onRetry();
                }
            });
        }
        else {
            final MediaRowViewHolder row = (MediaRowViewHolder) h;
            row.titleView.setText(items.get(position).getTitle());

            // The item's date is converted to the Ethiopian calendar and shown as that calendar's
            // month name followed by the day number.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(items.get(position).getDate());
            EthiopianDate date = EthiopianCalendar.toEthiopianDate(cal);
            String month = EthiopianDate.getMonthName(context, (int)date.getMonth());
            row.dateView.setText(month + " " + String.valueOf(date.getDay()));

            // The duration is in milliseconds, truncated to whole minutes and padded to two
            // digits: 185000 ms gives "03 min", 7200000 ms gives "120 min".
            String formattedDuration = String.format(Locale.US, "%02d min",
                    TimeUnit.MILLISECONDS.toMinutes(items.get(position).getDuration()));

            row.durationView.setText(formattedDuration);

            row.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at tap time because the holder may have been detached since it
                    // was bound.
                    if (row.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Rows must hold ProgramItem instances; the tap builds a broadcast media item
                    // that carries the station name and is tagged as radio with the default stream
                    // type.
                    ProgramItem item = (ProgramItem) items.get(row.getAdapterPosition());
                    com.selmetix.plus.media.broadcast.MediaItem mediaItem = MediaItemFactory.createStationProgramItem(context, item.getId(),
                            stationName, item.getTitle(), item.getArtist(), item.getUrl(),
                            item.getCoverArt(), item.getDate(), MediaCategory.RADIO, StreamType.DEFAULT, false);
                    listener.onPlay(mediaItem);
                }
            });
        }
    }

    /**
     * Callbacks for the live row's play button, the footer's retry button and a tap on a programme
     * row.
     */
    public interface StationListener {
        void onRetry();
        void onPlay(com.selmetix.plus.media.broadcast.MediaItem mediaItem);
        void onLivePlay();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Layout.live_row;
        }

        if (items.get(position) == null) {
            return Layout.loading_footer_item;
        }
        return Layout.station_media_row;
    }
}
