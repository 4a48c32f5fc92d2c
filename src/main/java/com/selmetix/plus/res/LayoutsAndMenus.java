/*
 * Five int constants, 2131492864 through 2131492868, one per name, each one more than the
 * previous.
 */
package com.selmetix.plus.res;

public final class LayoutsAndMenus {
    public static final int activity_home_navigation_drawer = 2131492864;
    public static final int home_navigation = 2131492865;
    public static final int menu_bookmark = 2131492866;
    public static final int menu_downloads = 2131492867;
    public static final int menu_station = 2131492868;
}
