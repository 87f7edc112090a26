/*
 * Carries one balance entry of a Bucket: a unit, a remaining value and its label, all kept as
 * strings, plus a nested ValidFor. Nothing is parsed or checked, so any numeric use of
 * remainingValue falls to callers.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption;

public class BucketBalance {

    private String unit;

    private ValidFor validFor;

    private String remainingValue;

    private String remainingValueLabel;

    public String getRemainingValue() {
        return remainingValue;
    }

    public String getRemainingValueLabel() {
        return remainingValueLabel;
    }

    public String getUnit() {
        return unit;
    }

    public ValidFor getValidFor() {
        return validFor;
    }

    public void setRemainingValue(String remainingValue) {
        this.remainingValue = remainingValue;
    }

    public void setRemainingValueLabel(String remainingValueLabel) {
        this.remainingValueLabel = remainingValueLabel;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValidFor(ValidFor validFor) {
        this.validFor = validFor;
    }

    @Override
    public String toString() {
        // Unset fields appear as the word null, since string concatenation turns null references
        // into that text.
        return "ClassPojo [unit = " + unit + ", validFor = " + validFor + ", remainingValue = " + remainingValue + ", remainingValueLabel = " + remainingValueLabel + "]";
    }
}
