/*
 * Enumerates numeric error codes and converts codes received as an int or a string back to
 * constants, through one map filled from values() when the enum loads.
 */
package com.orange.ic.orangetv.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum ErrorExternalCodes {
    ERR_FAIL(6001),
    ERR_USER_IS_NOT_AUTHORIZED(6002),
    ERR_LOGIN_FAILED(6003),
    ERR_INVALID_PASSWORD(6004),
    ERR_NO_SUCH_USER(6005),
    ERR_UNABLE_TO_SEND_PASSWORD(6006),
    ERR_USER_IS_ALREADY_REGISTERED(6007),
    ERR_UNABLE_TO_CHANGE_PASSWORD(6009),
    ERR_PASSWORD_CONFIRMATION_FAILED(6010),
    ERR_PASSWORD_INVALID(6011),
    ERR_ACCOUNT_LOCKED(6020),
    ERR_AUTH_TECHNICAL_ERROR(6999),

    ERR_INVALID_JSON(9001),
    ERR_INVALID_JSON_CONTENT(9002),

    ERR_OPERATION_IS_NOT_ALLOWED(3003),
    ERR_ADDON_IS_ALREADY_INSTALLED(3004),

    ERR_USER_NOT_SUBSCRIBED(2222),
    ERR_SUBSCRIPTION_PACK_DOES_NOT_EXIST(1111),

    ERR_SUBSCRIPTION_DOES_NOT_EXIST(14444),
    ERR_PREVIEW_NOT_AVAILABLE(14445),
    ERR_SUBSCRIPTION(16666),
    ERR_ROAMING(14446),
    ERR_NO_ACCESS(14447),
    ERR_NETWORK_ROAMING(14448),
    ERR_KICKOUT(14449),

    ERR_UNKNOWN(0),
    // Declared last so that code 1111 maps to this constant
    ERR_USER_IS_NOT_SUBSCRIBED(1111);

    private int value;
    private static Map<Integer, ErrorExternalCodes> mapping = null;

    static {
        mapping = new HashMap<>();
        for (ErrorExternalCodes val : ErrorExternalCodes.values()) {
            mapping.put(val.value, val);
        }
    }

    ErrorExternalCodes(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no constant, for example 42; parse(1111) gives
     * ERR_USER_IS_NOT_SUBSCRIBED, never ERR_SUBSCRIPTION_PACK_DOES_NOT_EXIST.
     */
    public static ErrorExternalCodes parse(int key) {
        return mapping.get(key);
    }

    /**
     * Unlike the int overload this never returns null: null, empty, non-numeric or unmapped input
     * all fall back to ERR_UNKNOWN, so "6004" gives ERR_INVALID_PASSWORD but "abc" or "42" gives
     * ERR_UNKNOWN.
     */
    public static ErrorExternalCodes parse(String value) {
        ErrorExternalCodes externalCodes = ERR_UNKNOWN;
        if (!TextUtils.isEmpty(value)) {
            try {
                int key = Integer.parseInt(value);
                if (mapping.containsKey(key)) {
                    externalCodes = mapping.get(key);
                }
            } catch (NumberFormatException e) {
                String Str = "ErrorExternalCodes#parse:NumberFormatException value = " + value;
            }
        }
        return externalCodes;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Produces for example "ERR_FAIL[6001]", so logs show both the name and the code; name()
        // is unaffected.
        return this.name() + "[" + value + "]";
    }
}
