package app.common.log;

import android.util.Log;

/**
 * The app's one logger: debug, error and info lines under one tag; a Throwable is logged with its
 * stack trace.
 */
public final class AppLog {

    private static final String TAG = "Selmetix";

    private AppLog() {
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message), cause(message));
    }

    public static void error(Object message) {
        Log.e(TAG, String.valueOf(message), cause(message));
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message), cause(message));
    }

    /**
     * A Throwable message is also passed as the cause, so its stack trace is logged; any other
     * message logs only its text.
     */
    private static Throwable cause(Object message) {
        return message instanceof Throwable ? (Throwable) message : null;
    }
}
