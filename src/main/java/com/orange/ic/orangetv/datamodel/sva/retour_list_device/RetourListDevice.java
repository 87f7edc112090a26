/*
 * Top-level list-device reply made of a context status plus a Resultat. Terminal records are
 * reached through getResultat, then getHouseholdTerminalListResponse, then getRetour, and any step
 * may return null when unset.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_list_device;

public class RetourListDevice {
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
