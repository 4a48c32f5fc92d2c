package com.selmetix.plus.media.mode;

/**
 * How a stream is played; DEFAULT is the only mode, so every stored text reads back as it.
 */
public enum StreamType {
    DEFAULT("default");

    private final String label;

    StreamType(String label) {
        this.label = label;
    }

    public static StreamType fromString(String text) {
        for (StreamType type : values()) {
            if (type.label.equalsIgnoreCase(text)) {
                return type;
            }
        }
        // Null and unknown text read back as DEFAULT, never null, so callers need no null check.
        return DEFAULT;
    }

    @Override
    public String toString() {
        return label;
    }
}
