// Stand-in for ExoPlayer's MediaSource, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;

/** What the player needs from a source: where the media is, how to open it, whom to tell of errors. */
public interface MediaSource {

    Uri getUri();

    DataSource createDataSource();

    /** Called on the player's looper; playerHandler stands in when the source has no handler of its own. */
    void reportLoadError(IOException error, Handler playerHandler);
}
