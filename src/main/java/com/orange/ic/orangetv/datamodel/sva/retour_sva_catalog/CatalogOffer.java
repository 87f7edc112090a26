/*
 * Describes one catalogue offer: id, name, long and short descriptions, a bundle flag, and arrays
 * of prices, categories and bundled offerings. All are plain fields, set and read without checks.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog;

public class CatalogOffer {
    /**
     * This is a Boolean rather than a boolean, so an unset flag reads as null, and unboxing it in
     * a boolean condition throws NullPointerException.
     */
    private Boolean isBundle;
    private String name;
    private String description;
    private ProductOfferingPrice[] productOfferingPrice;
    private String id;
    private String shortDescription;
    private Category[] category;
    private BundleProductOffering[] bundledProductOffering;

    /**
     * getBundle and getIsBundle both read this same field, and setBundle and setIsBundle both
     * write it. A property-based mapper therefore sees two properties, bundle and isBundle, that
     * always hold one value.
     */
    public Boolean getBundle() {
        return isBundle;
    }

    public BundleProductOffering[] getBundledProductOffering() {
        return bundledProductOffering;
    }

    public Category[] getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsBundle() {
        return isBundle;
    }

    public String getName() {
        return name;
    }

    public ProductOfferingPrice[] getProductOfferingPrice() {
        return productOfferingPrice;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setBundle(Boolean isBundle) {
        this.isBundle = isBundle;
    }

    public void setBundledProductOffering(BundleProductOffering[] bundledProductOffering) {
        this.bundledProductOffering = bundledProductOffering;
    }

    public void setCategory(Category[] category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBundle(Boolean isBundle) {
        this.isBundle = isBundle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductOfferingPrice(ProductOfferingPrice[] productOfferingPrice){
        this.productOfferingPrice = productOfferingPrice;
    }
    public void setShortDescription(String shortDescription){
        this.shortDescription = shortDescription;
    }
    @Override
    public String toString(){
        // Lists seven fields, leaving out bundledProductOffering, and prints the array fields as
        // references rather than their contents.
        return "ClassPojo [isBundle = "+isBundle+", name = "+name+", description = "+description+", productOfferingPrice = "+productOfferingPrice+", id = "+id+", shortDescription = "+shortDescription+", category = "+category+"]";
    }

}
