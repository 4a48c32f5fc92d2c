// Stand-in for ExoPlayer's PlayerControlView, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The controller shown over the video: a translucent layer that can be shown and hidden. */
public class PlayerControlView extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private VisibilityListener visibilityListener;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
    }

    /**
     * Stays shown until hide(); the library's controller hides itself after its show timeout.
     */
    public void show() {
        changeVisibility(View.VISIBLE);
    }

    public void hide() {
        changeVisibility(View.GONE);
    }

    void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    private void changeVisibility(int visibility) {
        if (getVisibility() == visibility) {
            return;
        }
        setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }
}
