package com.selmetix.plus;

import com.selmetix.plus.api.Category;
import com.selmetix.plus.media.broadcast.MediaItem;

/**
 * A screen that plays what its lists hand it: a category to open, an item to play.
 */
public interface MediaPlaybackListener {
    void onStreamSelected(Category category);

    /**
     * Called with the item and whether it now plays.
     */
    void onMediaStateChanged(MediaItem mediaItem, boolean playing);
}
