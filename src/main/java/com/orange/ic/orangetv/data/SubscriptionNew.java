/*
 * Mutable holder for one subscription entry, where each getter and setter reads or writes its
 * field directly, with no validation or derived values.
 */
package com.orange.ic.orangetv.data;

public class SubscriptionNew {

    private String title;
    /**
     * The two timestamps are boxed Long values, so they stay null until set, and unboxing them
     * without a check would throw.
     */
    private Long startDatetime;
    private Long endDatetime;
    private String externalID;
    private String subsType;
    private String svaMapperId;
    /**
     * A primitive int, so an unset value reads as 0 rather than null.
     */
    private int validiteEnJour;
    /**
     * These strings are stored apart from the numeric timestamps above; nothing in this class
     * keeps the two pairs consistent.
     */
    private String dateDebut;
    private String dateFin;

    public String getDateDebut() {
        return dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    public Long getEndDatetime() {
        return endDatetime;
    }

    public String getExternalID() {
        return externalID;
    }

    public Long getStartDatetime() {
        return startDatetime;
    }

    public String getSubsType() {
        return subsType;
    }

    public String getSvaMapperId() {
        return svaMapperId;
    }

    public String getTitle() {
        return title;
    }

    public int getValiditeEnJour() {
        return validiteEnJour;
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    public void setEndDatetime(Long endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    public void setStartDatetime(Long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setSubsType(String subsType) {
        this.subsType = subsType;
    }

    public void setSvaMapperId(String svaMapperId) {
        this.svaMapperId = svaMapperId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValiditeEnJour(int validiteEnJour) {
        this.validiteEnJour = validiteEnJour;
    }
}
