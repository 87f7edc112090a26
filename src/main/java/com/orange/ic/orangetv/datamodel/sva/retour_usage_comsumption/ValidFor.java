package com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption;

/**
 * Validity period of a bucket balance (date-time text).
 */
public class ValidFor {
    private String startDateTime;
    private String endDateTime;

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }
}
