// Stand-in for Firebase Dynamic Links' ShortDynamicLink: no link server here, so none is
// ever produced; kept for the API's shape.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
