/*
 * Ties each deployment environment to its API base URL, and parse turns a URL string back into its
 * constant. The lookup is an exact string match, so a trailing slash or a different scheme returns
 * null.
 */
package com.orange.ic.orangetv.data;

import java.util.HashMap;
import java.util.Map;

public enum Environment {
    ALPHA("http://mac-api.alpha.example"),
    PREPROD("http://mac-api.preprod.example"),
    PROD("https://mac-api.example");

    private String value;
    private static Map<String, Environment> mapping = null;

    static {
        mapping = new HashMap<String, Environment>();
        for (Environment val : Environment.values()) {
            mapping.put(val.value, val);
        }
    }

    Environment(String value) {
        this.value = value;
    }

    public static Environment parse(String key) {
        return mapping.get(key);
    }

    public String getValue() {
        return value;
    }
}
