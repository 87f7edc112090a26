/*
 * Top-level record that groups an id, a name and an effective date with an array of Bucket
 * objects, each of which in turn holds BucketBalance entries. It only stores and returns these
 * values.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption;

public class RetourBaseUsageConsumption {

    /**
     * Stored as plain text; no date format is parsed or enforced here.
     */
    private String effectiveDate;

    private Bucket[] bucket;

    private String name;

    private String id;

    public Bucket[] getBucket() {
        return bucket;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBucket(Bucket[] bucket) {
        this.bucket = bucket;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ClassPojo [bucket = " + bucket + ", name = " + name + ", id = " + id + ", effectiveDate = " + effectiveDate + "]";
    }
}
