package com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user;

/**
 * A named characteristic of a user's product.
 */
public class ProductCharacteristic {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
