package com.selmetix.plus.res;

import com.selmetix.plus.R;

/**
 * Colour ids. Each name is the generated R constant.
 */
public final class Color {
    /**
     * This is the same id as Attr.colorPrimary, so either one can be used.
     */
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int light_white = R.color.light_white;
}
