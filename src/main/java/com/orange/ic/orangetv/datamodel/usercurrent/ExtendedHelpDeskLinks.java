/*
 * Groups three structured links, Pin, Settings and Addpackage, each carrying url, isUrl and
 * localizationKey. HelpDeskLinks holds the same three names, but as bare strings.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class ExtendedHelpDeskLinks {

    private Pin pin;

    private Settings settings;

    private Addpackage addpackage;

    public Addpackage getAddpackage() {
        return addpackage;
    }

    public Pin getPin() {
        return pin;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setAddpackage(Addpackage addpackage) {

        this.addpackage = addpackage;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and an unset one prints as null.
        return "ClassPojo [pin = " + pin + ", settings = " + settings + ", addpackage = " + addpackage + "]";
    }
}
