package com.selmetix.plus.res;

import com.selmetix.plus.R;

/**
 * Dimension ids. Each name is the generated R constant.
 */
public final class Dimen {
    /**
     * This is a resource id, not a size. The size in pixels comes from Resources at run time.
     */
    public static final int program_card_width = R.dimen.program_card_width;
}
