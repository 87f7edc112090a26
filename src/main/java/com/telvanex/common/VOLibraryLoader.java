package com.telvanex.common;

/**
 * Loads the player's native library once per process.
 */
public class VOLibraryLoader {
    private static final String LIBRARY_NAME = "voplayer";
    private static boolean loaded = false;

    public static synchronized boolean loadLibraries() {
        if (!loaded) {
            try {
                System.loadLibrary(LIBRARY_NAME);
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                loaded = false;
            }
        }
        return loaded;
    }

    public static String getLibraryName() {
        return LIBRARY_NAME;
    }

    public static String getLibraryBaseName() {
        return getLibraryName();
    }

    public static String getNativeLibraryName() {
        return getLibraryName();
    }

    /** The AML codec library is not shipped: codec type 6 stays unavailable. */
    public static boolean isCodecLibraryLoaded() {
        return false;
    }
}
