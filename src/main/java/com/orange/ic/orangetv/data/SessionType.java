/*
 * Maps the two session kinds to their string forms and back; parse is case-sensitive, and since
 * one form is uppercase, "otp" returns null while "OTP" returns OTP.
 */
package com.orange.ic.orangetv.data;

import java.util.HashMap;
import java.util.Map;

public enum SessionType {
    DEFAULT("default"),
    OTP("OTP");

    String value;
    private static Map<String, SessionType> mapping = null;

    static {
        mapping = new HashMap<String, SessionType>();
        for (SessionType val : SessionType.values()) {
            mapping.put(val.value, val);
        }
    }

    SessionType(String value) {
        this.value = value;
    }

    public static SessionType parse(String key) {
        return mapping.get(key);
    }

    public String getValue() {
        return value;
    }
}
