/*
 * A FrameLayout that keeps the left, top and right system-window insets and zeroes them before the
 * default fitting, so on KitKat and newer only the bottom inset becomes padding. getInsets hands
 * back the live array.
 */
package com.selmetix.plus.video.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class CustomInsetsFrameLayout extends FrameLayout {
	/**
	 * Indexes are left, top, right. Index 3 is never written and stays 0.
	 */
	private int[] insets = new int[4];

	@Override
	protected final boolean fitSystemWindows(Rect rect) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			insets[0] = rect.left;
			insets[1] = rect.top;
			insets[2] = rect.right;
			rect.left = 0;
			rect.top = 0;
			rect.right = 0;
		}
		return super.fitSystemWindows(rect);
	}

	public final int[] getInsets() {
		return insets;
	}

	public CustomInsetsFrameLayout(Context context) {
		super(context);
	}

	public CustomInsetsFrameLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public CustomInsetsFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}
}
