/*
 * Describes the result of a user-account check: identifiers, name, status, order and start dates,
 * two flags, a rating type, one product offering, and arrays of billing accounts, characteristics,
 * relationships and related parties. ProductOffering and RelatedParty are imported from the
 * post_data_sva package, so this RelatedParty is the same type PostDataSva sends, and instances
 * can be reused between request and reply. All fields are stored and returned as given.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user;

import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ProductOffering;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.RelatedParty;

public class RetourSvaCheckUserAccount {
    private BillingAccount[] billingAccount;
    private String id;
    /**
     * isBundle and isCustomerVisible are Strings here, unlike the Boolean isBundle in
     * CatalogOffer. No conversion to a boolean happens, so callers compare text and must handle
     * null themselves.
     */
    private String isBundle;
    private String isCustomerVisible;
    private String name;
    /**
     * orderDate and startDate are raw strings, and nothing here parses or orders them.
     */
    private String orderDate;
    private ProductCharacteristic[] productCharacteristic;
    /**
     * This is a single ProductOffering object, while the other nested parts are arrays that may be
     * null or empty.
     */
    private ProductOffering productOffering;
    private ProductRelationship[] productRelationship;
    private String ratingType;
    private RelatedParty[] relatedParty;
    private String startDate;
    private String status;

    public BillingAccount[] getBillingAccount() {
        return billingAccount;
    }

    public String getId() {
        return id;
    }

    public String getIsBundle() {
        return isBundle;
    }

    public String getIsCustomerVisible() {
        return isCustomerVisible;
    }

    public String getName() {
        return name;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public ProductCharacteristic[] getProductCharacteristic() {
        return productCharacteristic;
    }

    public ProductOffering getProductOffering() {
        return productOffering;
    }

    public ProductRelationship[] getProductRelationship() {
        return productRelationship;
    }

    public String getRatingType() {
        return ratingType;
    }

    public RelatedParty[] getRelatedParty() {
        return relatedParty;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setBillingAccount(BillingAccount[] billingAccount){
        this.billingAccount = billingAccount;
    }
    public void setId(String id){
        this.id = id;
    }
    public void setIsBundle(String isBundle){
        this.isBundle = isBundle;
    }
    public void setIsCustomerVisible(String isCustomerVisible){
        this.isCustomerVisible = isCustomerVisible;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setOrderDate(String orderDate){
        this.orderDate = orderDate;
    }
    public void setProductCharacteristic(ProductCharacteristic[] productCharacteristic){
        this.productCharacteristic = productCharacteristic;
    }
    public void setProductOffering(ProductOffering productOffering){
        this.productOffering = productOffering;
    }
    public void setProductRelationship(ProductRelationship[] productRelationship){
        this.productRelationship = productRelationship;
    }
    public void setRatingType(String ratingType){
        this.ratingType = ratingType;
    }
    public void setRelatedParty(RelatedParty[] relatedParty){
        this.relatedParty = relatedParty;
    }
    public void setStartDate(String startDate){
        this.startDate = startDate;
    }
    public void setStatus(String status){
        this.status = status;
    }
    @Override
    public String toString(){
        // Lists all thirteen fields, and the four array fields print as references rather than
        // their elements. With no equals or hashCode defined, records compare by identity.
        return "ClassPojo [id = "+id+", productRelationship = "+productRelationship+", startDate = "+startDate+", isCustomerVisible = "+isCustomerVisible+", status = "+status+", productCharacteristic = "+productCharacteristic+", orderDate = "+orderDate+", name = "+name+", relatedParty = "+relatedParty+", ratingType = "+ratingType+", billingAccount = "+billingAccount+", productOffering = "+productOffering+", isBundle = "+isBundle+"]";
    }

}
