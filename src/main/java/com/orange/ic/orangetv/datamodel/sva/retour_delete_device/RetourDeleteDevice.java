/*
 * Holds a delete-device reply as a context status string and a Resultat. Both start null, change
 * only through the setters, and are not validated.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_delete_device;

public class RetourDeleteDevice {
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
