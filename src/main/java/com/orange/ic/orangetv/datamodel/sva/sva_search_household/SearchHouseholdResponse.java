package com.orange.ic.orangetv.datamodel.sva.sva_search_household;

/**
 * The household found by a search.
 */
public class SearchHouseholdResponse {
    private String externalId;

    public String getExternalId() {
        return externalId;
    }
}
