// Small working replacement for Firebase JobDispatcher's Driver interface, used because the library is not served here.
package com.firebase.jobdispatcher;

/** Marker for the scheduling backend; this replacement only provides GooglePlayDriver. */
public interface Driver {
}
