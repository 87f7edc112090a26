package com.orange.ic.orangetv.datamodel.sva.retour_delete_device;

/**
 * Result block of the device deletion reply; returnCode is 0 when it succeeded.
 */
public class Resultat {
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
