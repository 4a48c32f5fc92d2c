package com.selmetix.plus.res;

import com.selmetix.plus.R;

/**
 * Theme colours the code reads as colour resources. Each name is the generated R constant.
 */
public final class Attr {
    /**
     * These are colour ids read through R.color. colorPrimary here is the same id as
     * Color.colorPrimary.
     */
    public static final int background_grey_loading = R.color.background_grey_loading;
    public static final int colorPrimary = R.color.colorPrimary;
}
