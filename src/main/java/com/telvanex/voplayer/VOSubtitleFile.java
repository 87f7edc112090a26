package com.telvanex.voplayer;

import java.lang.ref.WeakReference;

/**
 * An external subtitle file opened on a player, by its slot index.
 */
public class VOSubtitleFile {
    private final String path;
    private final int fileId;
    private final WeakReference player;

    public VOSubtitleFile(String path, int fileId, WeakReference player) {
        this.path = path;
        this.fileId = fileId;
        this.player = player;
    }

    public int getFileId() {
        return fileId;
    }
}
