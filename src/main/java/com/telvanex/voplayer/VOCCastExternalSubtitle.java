/*
 * Immutable triple of subtitle URL, language and display name, set in the constructor and returned
 * unchanged, nulls included.
 */
package com.telvanex.voplayer;

/**
 * A subtitle file given to Chromecast beside the stream.
 */
public class VOCCastExternalSubtitle {
    private final String url;
    private final String language;
    private final String name;

    public VOCCastExternalSubtitle(String url, String language, String name) {
        this.url = url;
        this.language = language;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }
}
