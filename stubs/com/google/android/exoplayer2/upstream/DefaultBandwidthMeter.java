// Stand-in for ExoPlayer's DefaultBandwidthMeter, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    /**
     * Measures nothing, unlike the library's meter.
     */
    public DefaultBandwidthMeter() {
    }
}
