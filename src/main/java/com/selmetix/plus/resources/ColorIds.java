package com.selmetix.plus.resources;

import com.selmetix.plus.R;

/**
 * Colour ids of the player. Each name is the generated R constant.
 */
public final class ColorIds {
    /**
     * This is a colour id, not a colour. The colour value is looked up from Resources when it is
     * used.
     */
    public static final int player_accent_color = R.color.player_accent_color;
}
