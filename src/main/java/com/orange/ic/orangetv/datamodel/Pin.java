/*
 * Plain holder pairing the old PIN code with the new one, both strings, with no format or length
 * checks.
 */
package com.orange.ic.orangetv.datamodel;

public class Pin {

    private String oldPinCode;
    private String changedPinCode;

    public String getChangedPinCode() {
        return changedPinCode;
    }

    public String getOldPinCode() {
        return oldPinCode;
    }

    public void setChangedPinCode(final String changedPinCode) {
        this.changedPinCode = changedPinCode;
    }

    public void setOldPinCode(final String oldPinCode) {
        this.oldPinCode = oldPinCode;
    }


}
