package com.orange.ic.orangetv.datamodel.channel_epg;

/**
 * One day of the EPG date bar: its label and its offset in hours from today (0, 24, 48, ...).
 */
public class EpgDate {
    private String name;
    private int offset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
