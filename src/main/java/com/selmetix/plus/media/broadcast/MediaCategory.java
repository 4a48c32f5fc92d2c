package com.selmetix.plus.media.broadcast;

/**
 * What a media item belongs to; the lower-case label is what the app stores and compares against.
 */
public enum MediaCategory {
    /**
     * These labels are stored and parcelled. Changing one makes values saved under the old label
     * read back as null.
     */
    MUSIC("music"), RADIO("radio"), TV("tv");

    private final String label;

    MediaCategory(String label) {
        this.label = label;
    }

    /**
     * Matches a label ignoring case; anything else gives null.
     */
    public static MediaCategory fromString(String text) {
        for (MediaCategory category : values()) {
            if (category.label.equalsIgnoreCase(text)) {
                return category;
            }
        }
        // A null or unknown text also ends here, because equalsIgnoreCase is false for null.
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
