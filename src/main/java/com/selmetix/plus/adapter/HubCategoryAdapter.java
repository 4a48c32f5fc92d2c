/*
 * Shows a vertical list of video categories, each row holding a horizontal list of that category's
 * playlist built by HubMediaAdapter, and keeps each row's horizontal position across rebinds.
 * bindMediaRow restores a row from scrollOffsets and records its new layout manager in
 * layoutManagers by row index. getScrollOffsets reads each recorded manager's first fully visible
 * item back into scrollOffsets, and setScrollOffsets seeds it from outside. Every row's inner list
 * shares one view pool, and a tap on a header reports that row's category to the listener.
 */
package com.selmetix.plus.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.api.Category;
import com.selmetix.plus.api.MediaItem;
import com.selmetix.plus.api.VideoHubResponse;
import com.selmetix.plus.feed.MediaFeedAdapter;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;

import java.util.ArrayList;
import java.util.Arrays;

public class HubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HubCategoryAdapter(Context context, VideoHubResponse hub,
                              MediaFeedAdapter.OnMediaActionListener listener) {
        this.context = context;
        this.listener = listener;
        recycledPool = new RecyclerView.RecycledViewPool();
        scrollOffsets = new int[3][1];
        // Each row starts at offset 0. The array starts with 3 rows and grows with the hub.
        for (int i = 0; i < scrollOffsets.length; i++) {
            scrollOffsets[i] = new int[]{0};
        }
        layoutManagers = new SparseArray<>();
        // An empty hub is installed first, so getItemCount returns 0 rather than failing when
        // setHub rejects the given hub.
        this.hub = new VideoHubResponse();
        this.hub.data = new ArrayList<>();
        setHub(hub);
    }

    private Context context;
    private VideoHubResponse hub;
    private MediaFeedAdapter.OnMediaActionListener listener;
    // Saved horizontal scroll position of each category row
    private int[][] scrollOffsets;
    /**
     * Holds the layout manager last created for each bound row, keyed by row index;
     * getScrollOffsets reads positions only from these.
     */
    private SparseArray<LinearLayoutManager> layoutManagers;
    /**
     * One pool is given to every row's inner list, so media item views scrolled out of one
     * category row can be reused in another.
     */
    private RecyclerView.RecycledViewPool recycledPool;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Layout.hub_element) {
            View view = LayoutInflater.from(parent
                            .getContext())
                    .inflate(Layout.hub_element, parent, false);
            return new CategoryViewHolder(view);
        }

        return null;
    }

    public int[][] getScrollOffsets() {
        // Each manager's offset goes to the row it is keyed by; rows not bound keep theirs.
        for (int i = 0; i < layoutManagers.size(); i++) {
            LinearLayoutManager manager = layoutManagers.valueAt(i);
            // The stored value is an item index, not pixels, and bindMediaRow restores it with a
            // pixel offset of 0; if row 2 shows items 4 to 6 fully, scrollOffsets[2] becomes {4}.
            scrollOffsets[layoutManagers.keyAt(i)] = new int[] {manager.findFirstCompletelyVisibleItemPosition()};
        }

        return scrollOffsets;
    }

    public void setHub(VideoHubResponse hub) {
        // A hub whose data is null or empty is ignored and the previous hub stays; no notify call
        // is made here.
        if (hub.data != null && !hub.data.isEmpty()) {
            this.hub = hub;
            ensureRows(hub.data.size());
        }
    }

    /**
     * Grows scrollOffsets to hold the given number of rows; new rows start at offset 0.
     */
    private void ensureRows(int rows) {
        // A smaller count leaves the array as it is, so rows are never removed.
        if (rows > scrollOffsets.length) {
            // Arrays.copyOf keeps the existing rows and pads with nulls that the loop replaces;
            // growing from 3 to 5 rows fills indexes 3 and 4 with {0}.
            int[][] grown = Arrays.copyOf(scrollOffsets, rows);
            for (int i = scrollOffsets.length; i < rows; i++) {
                grown[i] = new int[]{0};
            }
            scrollOffsets = grown;
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, descriptionView;
        View header;
        RecyclerView mediaList;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(Id.category_name);
            descriptionView = itemView.findViewById(Id.category_short_description);
            header = itemView.findViewById(Id.cat_);
            mediaList = itemView.findViewById(Id.vid_list);
        }
    }

    /**
     * Each bind gives the row a new adapter and a horizontal layout manager scrolled to this row's
     * saved item, then records that manager under the row index.
     */
    private void bindMediaRow(RecyclerView mediaRow, final int row, final Category category,
                              ArrayList<MediaItem> items) {
        final HubMediaAdapter adapter = new HubMediaAdapter(context, category, listener);
        adapter.setItems(items);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // The scroll is requested before the manager is attached, so the first layout opens at the
        // saved item.
        manager.scrollToPositionWithOffset(scrollOffsets[row][0], 0);
        mediaRow.setLayoutManager(manager);
        mediaRow.setHasFixedSize(true);
        mediaRow.setAdapter(adapter);

        LinearLayoutManager previouslyCreatedManager = layoutManagers.get(row);
        if (previouslyCreatedManager != null) {
            layoutManagers.remove(row);
        }

        layoutManagers.put(row, manager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder already detached from the adapter has no position to look its category up by,
        // so nothing is bound.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        if (getItemViewType(position) == Layout.hub_element) {
            final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // Only the id, name and short description are copied into a new Category, so the one
            // passed to onOptionSelected carries no playlist.
            final Category category = new Category();
            category.setCategoryId(hub.data.get(holder.getAdapterPosition()).getCategoryId());
            category.setCategoryName(hub.data.get(holder.getAdapterPosition()).getCategoryName());
            category.setCategoryShortDescription(hub.data.get(holder.getAdapterPosition()).getCategoryShortDescription());
            viewHolder.titleView.setText(category.getCategoryName());
            viewHolder.descriptionView.setText(category.getCategoryShortDescription());
            viewHolder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOptionSelected(category);
                }
            });

            viewHolder.mediaList.setRecycledViewPool(recycledPool);
            bindMediaRow(viewHolder.mediaList, viewHolder.getAdapterPosition(), category,
                    hub.data.get(viewHolder.getAdapterPosition()).getPlayList());
        }
    }

    /**
     * Copies one offset per row, growing scrollOffsets when more rows are given.
     */
    public void setScrollOffsets(int[] offsets) {
        ensureRows(offsets.length);
        for (int i = 0; i < offsets.length; i++) {
            // Each value is wrapped in a one-element array to match the shape getScrollOffsets
            // returns; rows past offsets.length keep their values.
            scrollOffsets[i] = new int[] {offsets[i]};
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, whose resource id is the view type checked in
        // onCreateViewHolder.
        return Layout.hub_element;
    }

    @Override
    public int getItemCount() {
        return hub.data.size();
    }
}
