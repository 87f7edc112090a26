/*
 * Read-only order reply. code is a boxed Integer, so a missing code reads as null and unboxing it
 * would throw.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_new;

/**
 * Reply to a product order.
 */
public class RetourSvaNew {
    private Integer code;
    private String state;
    private String description;

    public Integer getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }
}
