/*
 * Write-only order line: it has setters and no getters, so other classes fill id, action and
 * productOffering but cannot read them back directly.
 */
package com.orange.ic.orangetv.datamodel.sva.post_data_sva;

/**
 * One item of a product order.
 */
public class OrderItem {
    private String id;
    private String action;
    private ProductOffering productOffering;

    public void setId(String id) {
        this.id = id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setProductOffering(ProductOffering productOffering) {
        this.productOffering = productOffering;
    }
}
