/*
 * Pairs a message string with an array of SearchHouseholdResponse entries; a null array stays
 * null.
 */
package com.orange.ic.orangetv.datamodel.sva.sva_search_household;

public class Resultat {

    private String message;

    private SearchHouseholdResponse[] searchHouseholdResponse;

    public String getMessage() {
        return message;
    }

    /**
     * Returns the same array instance that was set, so callers share it with this object.
     */
    public SearchHouseholdResponse[] getSearchHouseholdResponse() {
        return searchHouseholdResponse;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSearchHouseholdResponse(SearchHouseholdResponse[] searchHouseholdResponse) {
        this.searchHouseholdResponse = searchHouseholdResponse;
    }

    @Override
    public String toString() {
        return "ClassPojo [message = " + message + ", searchHouseholdResponse = " + searchHouseholdResponse + "]";
    }
}
