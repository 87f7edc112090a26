package com.orange.ic.orangetv.datamodel.sva.retour_sva_change_pin;

/**
 * Result block of the PIN change reply; errorCode is null when the change succeeded.
 */
public class Resultat {
    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
