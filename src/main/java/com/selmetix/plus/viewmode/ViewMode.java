/*
 * Two constants, REGULAR and EXPANDED_WITH_IMAGE, with ordinals 0 and 1.
 */
package com.selmetix.plus.viewmode;

public enum ViewMode {
    REGULAR,
    EXPANDED_WITH_IMAGE
}
