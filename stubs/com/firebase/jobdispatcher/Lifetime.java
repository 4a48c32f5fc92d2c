// Small working replacement for Firebase JobDispatcher's Lifetime class, used because the library is not served here.
package com.firebase.jobdispatcher;

public final class Lifetime {
    /**
     * The library also has Lifetime.FOREVER; this stub has only this value.
     */
    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
