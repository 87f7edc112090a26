package com.telvanex.voplayer;

/**
 * A decoder capability point: a frame size and the frame rate it is decoded at.
 */
public class VOPerformancePoint {
    private final int width;
    private final int height;
    private final int frameRate;

    public VOPerformancePoint(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }
}
