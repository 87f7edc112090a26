/*
 * Holds one price: an integer amount with tax included and a currency code string.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog;

public class Price {
    /**
     * This is an int, so an unset amount reads as 0 rather than null, and only whole numbers fit.
     */
    private int taxIncludedAmount;
    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getTaxIncludedAmount() {
        return taxIncludedAmount;
    }

    public void setCurrencyCode(String currencyCode){
        this.currencyCode = currencyCode;
    }
    public void setTaxIncludedAmount(int taxIncludedAmount){
        this.taxIncludedAmount = taxIncludedAmount;
    }
    @Override
    public String toString(){
        return "ClassPojo [taxIncludedAmount = "+taxIncludedAmount+", currencyCode = "+currencyCode+"]";
    }

}
