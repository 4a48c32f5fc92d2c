// Small working replacement for Firebase JobDispatcher's Constraint class, used because the library is not served here.
package com.firebase.jobdispatcher;

public final class Constraint {
    /** Run only on an unmetered (Wi-Fi) connection. */
    public static final int ON_UNMETERED_NETWORK = 1;
    /** Run on any connected network. */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
