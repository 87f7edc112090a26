/*
 * Holds a change-PIN reply as a context status string and a Resultat from its own package. Both
 * are plain fields that stay null until their setters are called.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_change_pin;

public class RetourSvaChangePin {
    private String contextStatus;
    private Resultat resultat;

    public String getContextStatus() {
        return contextStatus;
    }

    public Resultat getResultat() {
        return resultat;
    }

    public void setContextStatus(String contextStatus){
        this.contextStatus = contextStatus;
    }
    public void setResultat(Resultat resultat){
        this.resultat = resultat;
    }
    @Override
    public String toString(){
        return "ClassPojo [contextStatus = "+contextStatus+", resultat = "+resultat+"]";
    }

}
