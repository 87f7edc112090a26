/*
 * Decodes the engine's fingerprint record: the numeric getters read little-endian int slots
 * through intAt, and getText reads the text after the 20-byte header, falling back to the text
 * given to setFingerprint.
 */
package com.telvanex.voplayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * On-screen fingerprint (watermark). The native engine fills the buffer; its layout is five
 * little-endian ints (x, y, text size, colour, text length) followed by the UTF-8 text.
 */
public class VOFingerprintData {
    private ByteBuffer buffer = null;
    private int size = 0;
    private String text = null;
    private int duration = 0;

    public void setBuffer(ByteBuffer buffer, int size) {
        this.buffer = buffer;
        this.size = size;
    }

    public void setFingerprint(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    private int intAt(int index) {
        // A slot is read only when size covers all four of its bytes: slot 4 needs a size of at
        // least 20, otherwise the result is 0.
        return (null == buffer || size < (index + 1) * 4) ? 0 : buffer.order(ByteOrder.LITTLE_ENDIAN).getInt(index * 4);
    }

    public int getPositionX() {
        return intAt(0);
    }

    public int getPositionY() {
        return intAt(1);
    }

    public int getTextSize() {
        return intAt(2);
    }

    public int getTextColor() {
        return intAt(3);
    }

    public String getText() {
        int length = intAt(4);
        if (null != buffer && length > 0 && 20 + length <= size) {
            byte[] bytes = new byte[length];
            // A duplicate leaves the shared buffer's own position unchanged; a length of 5 with a
            // size of 25 decodes bytes 20 to 24.
            ByteBuffer view = buffer.duplicate();
            view.position(20);
            view.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return text;
    }
}
