// Stand-in for ExoPlayer's PlaybackParameters, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
