// Stand-in for the Google Play services availability check: that host program is missing
// on these machines, so the stand-in says it is there.
package standin.gms;

import android.content.Context;

public final class PlayServices {
    private PlayServices() {
    }

    public static boolean isAvailable(Context context) {
        // Always true; the real check can report the services missing.
        return true;
    }
}
