package com.orange.ic.orangetv.datamodel;

/**
 * A name and its value, e.g. one metadata entry of a VOD.
 */
public class NameValuePair {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
