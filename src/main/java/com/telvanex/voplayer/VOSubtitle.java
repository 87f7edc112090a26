package com.telvanex.voplayer;

import java.io.UnsupportedEncodingException;

/**
 * One subtitle cue: the raw bytes and format the native engine fills in, and the decoded text.
 */
public class VOSubtitle {
    private String text;
    private byte[] rawText = new byte[0];
    private int format = 0;

    public VOSubtitle(String text) {
        this.text = text;
    }

    public int getFormat() {
        return format;
    }

    public byte[] getRAWText() {
        return rawText;
    }

    public void setText(byte[] raw, String charset) throws UnsupportedEncodingException {
        this.text = new String(raw, charset);
    }

    public String getText() {
        return text;
    }
}
