/*
 * Immutable audio track description: name, language, codec and two flags are fixed at construction
 * and read through getters.
 */
package com.telvanex.voplayer;

/**
 * An audio track of the stream (built by the native engine or the cast controller).
 */
public class VOAudioTrack {
    private final String name;
    private final String language;
    private final String codec;
    private final boolean selected;
    /**
     * Independent of selected: a track can be default, selected, both or neither.
     */
    private final boolean isDefault;

    public VOAudioTrack(String name, String language, String codec, boolean selected, boolean isDefault) {
        this.name = name;
        this.language = language;
        this.codec = codec;
        this.selected = selected;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getCodec() {
        return codec;
    }

    public boolean IsDefault() {
        return isDefault;
    }

    public boolean IsSelected() {
        return selected;
    }
}
