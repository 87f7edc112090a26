package com.telvanex.voplayer;

/**
 * A subtitle track of the stream (built by the native engine or the cast controller).
 */
public class VOSubtitleTrack {
    private final String name;
    private final String language;
    private final int subtitleType;
    private final boolean selected;
    private final int kind;

    public VOSubtitleTrack(String name, String language, int subtitleType, boolean selected, int kind) {
        this.name = name;
        this.language = language;
        this.subtitleType = subtitleType;
        this.selected = selected;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public int getSubtitleType() {
        return subtitleType;
    }
}
