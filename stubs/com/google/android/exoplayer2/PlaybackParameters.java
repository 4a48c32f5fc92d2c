// Stand-in for ExoPlayer's PlaybackParameters, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private final float speed;
    private final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "PlaybackParameters(speed=" + speed + ", pitch=" + pitch + ")";
    }
}
