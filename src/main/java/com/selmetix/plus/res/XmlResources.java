/*
 * Seven consecutive int constants, 2131951617 through 2131951623, none equal to any value in the
 * other three holders, so one int identifies exactly one field.
 */
package com.selmetix.plus.res;

public final class XmlResources {
    public static final int preferences = 2131951617;
    public static final int remote_config_defaults = 2131951618;
    public static final int standalone_badge = 2131951619;
    public static final int standalone_badge_gravity_bottom_end = 2131951620;
    public static final int standalone_badge_gravity_bottom_start = 2131951621;
    public static final int standalone_badge_gravity_top_start = 2131951622;
    public static final int standalone_badge_offset = 2131951623;
}
