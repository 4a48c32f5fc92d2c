// Stand-in for ExoPlayer's DataSpec, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
