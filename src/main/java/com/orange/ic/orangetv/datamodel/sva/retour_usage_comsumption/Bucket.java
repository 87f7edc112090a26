/*
 * Holds one bucket record: string id, name and isShared flag, a nested Product and an array of
 * BucketBalance entries. It has no logic beyond getters, setters and toString, and every field
 * stays null until its setter runs.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption;

public class Bucket {

    private String isShared;

    private BucketBalance[] bucketBalance;

    private String name;

    private String id;

    private Product product;

    /**
     * Returns the stored array itself rather than a copy, so edits to its elements show up in this
     * Bucket.
     */
    public BucketBalance[] getBucketBalance() {
        return bucketBalance;
    }

    public String getId() {
        return id;
    }

    public String getIsShared() {
        return isShared;
    }

    public String getName() {
        return name;
    }

    public Product getProduct() {
        return product;
    }

    public void setBucketBalance(BucketBalance[] bucketBalance) {
        this.bucketBalance = bucketBalance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public String toString() {
        // The bucketBalance array prints as Java's default array text, not as its elements.
        return "ClassPojo [product = " + product + ", bucketBalance = " + bucketBalance + ", name = " + name + ", id = " + id + ", isShared = " + isShared + "]";
    }
}
