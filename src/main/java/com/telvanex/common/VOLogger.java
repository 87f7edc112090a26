package com.telvanex.common;

/**
 * Java side of the SDK log level: with the minimum priority forced, info messages are logged too.
 */
public class VOLogger {
    private static boolean forceMinPriority = false;

    public static void setForceMinPriority(boolean force) {
        forceMinPriority = force;
    }

}
