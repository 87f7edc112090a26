/*
 * Wraps the array of Retour terminal records that Resultat carries. The array is stored and
 * returned as given, and is null until set.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_list_device;

public class HouseholdTerminalListResponse {
    private Retour[] retour;

    public Retour[] getRetour() {
        return retour;
    }

    public void setRetour(Retour[] retour){
        this.retour = retour;
    }
    @Override
    public String toString(){
        return "ClassPojo [retour = "+retour+"]";
    }

}
