/*
 * Gives every RecyclerView item the same empty margin on all four sides, taken from a single float
 * offset.
 */
package com.selmetix.plus.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private float offset;

    public SpaceItemDecoration(float offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The cast truncates, so 8.9 becomes 8 on each side. Neighbouring items end up twice the
        // offset apart, because each one adds its own margin.
        outRect.set((int) offset, (int) offset, (int) offset, (int) offset);
    }
}
