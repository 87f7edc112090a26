/*
 * Outer holder made of a contextStatus string plus one Resultat, which in turn holds the message
 * and the SearchHouseholdResponse array. No field is checked, so a null Resultat reaches callers
 * of getResultat as null.
 */
package com.orange.ic.orangetv.datamodel.sva.sva_search_household;

public class RetourSvaSearchHouseHold {

    private String contextStatus;

    private Resultat resultat;

    public String getContextStatus() {
        return contextStatus;
    }

    public Resultat getResultat() {
        return resultat;
    }

    public void setContextStatus(String contextStatus) {
        this.contextStatus = contextStatus;
    }

    public void setResultat(Resultat resultat) {
        this.resultat = resultat;
    }

    @Override
    public String toString() {
        return "ClassPojo [contextStatus = " + contextStatus + ", resultat = " + resultat + "]";
    }
}
