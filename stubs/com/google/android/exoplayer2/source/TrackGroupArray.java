// Stand-in for ExoPlayer's TrackGroupArray, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
