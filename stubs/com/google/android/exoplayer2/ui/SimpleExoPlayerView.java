// Stand-in for ExoPlayer's SimpleExoPlayerView, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** A dark view showing the state of the player it is given, with a PlayerControlView on top. */
public class SimpleExoPlayerView extends FrameLayout {

    /**
     * Shows the state as words on black; the library's view renders the video on a surface, which
     * this stub never draws.
     */
    private final TextView stateText;
    private final PlayerControlView controller;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateStateText();
            // The controller is shown on READY or BUFFERING and stays until hideController; the
            // library's view also hides it itself after a timeout.
            if (controllerAutoShow && (playbackState == Player.STATE_READY
                    || playbackState == Player.STATE_BUFFERING)) {
                controller.show();
            }
        }
    };
    private SimpleExoPlayer player;
    private boolean controllerAutoShow = true;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        addView(stateText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        controller = new PlayerControlView(context);
        controller.hide();
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updateStateText();
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void showController() {
        controller.show();
    }

    public void hideController() {
        controller.hide();
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    private void updateStateText() {
        String text = "";
        if (player != null) {
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    text = "Buffering";
                    break;
                case Player.STATE_READY:
                    text = player.getPlayWhenReady() ? "Playing" : "Paused";
                    break;
                case Player.STATE_ENDED:
                    text = "Ended";
                    break;
                default:
                    text = "Idle";
                    break;
            }
        }
        stateText.setText(text);
    }
}
