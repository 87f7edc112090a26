/*
 * Keeps the pin, settings and addpackage links as three plain strings, the flat counterpart to
 * ExtendedHelpDeskLinks. UserCurrent carries both forms side by side, and nothing here keeps them
 * in sync.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class HelpDeskLinks {

    private String pin;

    private String addpackage;

    private String settings;

    public String getAddpackage() {
        return addpackage;
    }

    public String getPin() {
        return pin;
    }

    public String getSettings() {
        return settings;
    }

    public void setAddpackage(String addpackage) {
        this.addpackage = addpackage;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "ClassPojo [pin = " + pin + ", settings = " + settings + ", addpackage = " + addpackage + "]";
    }
}
