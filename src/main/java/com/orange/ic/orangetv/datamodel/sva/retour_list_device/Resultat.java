/*
 * Carries the list-device result: a message, a return string, and the
 * HouseholdTerminalListResponse that holds the terminal records. All are plain fields with no
 * checks.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_list_device;

public class Resultat {
    private HouseholdTerminalListResponse householdTerminalListResponse;
    private String message;
    private String retour;

    public HouseholdTerminalListResponse getHouseholdTerminalListResponse() {
        return householdTerminalListResponse;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The field is named retour because return is a Java keyword. The accessor pair still exposes
     * it under the property name return, which toString also uses as its label.
     */
    public String getReturn() {
        return retour;
    }

    public void setHouseholdTerminalListResponse(HouseholdTerminalListResponse householdTerminalListResponse){
        this.householdTerminalListResponse = householdTerminalListResponse;
    }
    public void setMessage(String message){
        this.message = message;
    }
    public void setReturn(String retour){
        this.retour = retour;
    }
    @Override
    public String toString(){
        return "ClassPojo [message = "+message+", return = "+retour+", householdTerminalListResponse = "+householdTerminalListResponse+"]";
    }

}
