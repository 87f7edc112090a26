/*
 * A plain capability record filled by VOSystemInfoRetriever and read field by field; the codec
 * exception and force fields default to -1, and the performance arrays stay null unless set.
 */
package com.telvanex.voplayer;

/**
 * Device capabilities; native code reads these fields by name.
 */
public class VOSystemInfo {
    public int androidVersion;
    public int screenWidth;
    public int screenHeight;
    public boolean isTV;
    public boolean isEmulator;
    public int audioChannels;
    public int[] audioEncodings;
    /**
     * -1 matches what VOFragmentationManager returns when no codec type is recorded.
     */
    public int codecTypeException = -1;
    public int codecTypeForce = -1;
    public VOPerformancePoint[] performanceAvc;
    public VOPerformancePoint[] performanceAvcSecure;
    public VOPerformancePoint[] performanceHevc;
    public VOPerformancePoint[] performanceHevcSecure;
    public VOPerformancePoint[] performancePointsForH264;
    public VOPerformancePoint[] performancePointsForSecureH264;
    public VOPerformancePoint[] performancePointsForHEVC;
    public VOPerformancePoint[] performancePointsForSecureHEVC;
}
