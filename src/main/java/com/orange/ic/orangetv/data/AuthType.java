/*
 * Maps the two authentication modes to their string forms; parse does an exact, case-sensitive
 * lookup in a map built once from values(), and returns null for any other string.
 */
package com.orange.ic.orangetv.data;

import java.util.HashMap;
import java.util.Map;

public enum AuthType {
    ANONYMOUS("anonymous"),
    ADVANCED("advanced");

    private String value;
    private static Map<String, AuthType> mapping = null;

    static {
        mapping = new HashMap<String, AuthType>();
        for (AuthType val : AuthType.values()) {
            mapping.put(val.value, val);
        }
    }

    AuthType(String value) {
        this.value = value;
    }

    public static AuthType parse(String key) {
        return mapping.get(key);
    }

    public String getValue() {
        return value;
    }
}
