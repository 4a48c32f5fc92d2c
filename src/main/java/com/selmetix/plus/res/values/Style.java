package com.selmetix.plus.res.values;

import com.selmetix.plus.R;

/**
 * Style ids. Each name is the generated R constant.
 */
public final class Style {
    /**
     * This holds the same value as R.style.ExpandedAppBarTextStyle. Renaming the style breaks this
     * line at compile time.
     */
    public static final int ExpandedAppBarTextStyle = R.style.ExpandedAppBarTextStyle;
}
