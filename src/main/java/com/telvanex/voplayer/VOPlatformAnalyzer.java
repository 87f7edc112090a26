package com.telvanex.voplayer;

/**
 * CPU capability probe.
 */
public class VOPlatformAnalyzer {
    /** Multithread decoding needs more than one core. */
    public static boolean isMultithreadDecodingSupported() {
        return Runtime.getRuntime().availableProcessors() > 1;
    }
}
