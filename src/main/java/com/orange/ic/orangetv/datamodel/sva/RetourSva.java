/*
 * Pairs a contextStatus string with one Resultat; toString delegates to Resultat's toString, which
 * shows only its message, so the nested transaction fields stay out of the output.
 */
package com.orange.ic.orangetv.datamodel.sva;

public class RetourSva {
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
    public String toString()
    {
        return "ClassPojo [contextStatus = "+contextStatus+", resultat = "+resultat+"]";
    }
}
