/*
 * Three consecutive int constants, one per name, from 2131558400 to 2131558402.
 */
package com.selmetix.plus.res;

public final class Mipmaps {
    public static final int ic_launcher = 2131558400;
    public static final int ic_launcher_foreground = 2131558401;
    public static final int ic_launcher_round = 2131558402;
}
