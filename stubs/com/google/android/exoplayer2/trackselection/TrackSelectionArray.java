// Stand-in for ExoPlayer's TrackSelectionArray, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
