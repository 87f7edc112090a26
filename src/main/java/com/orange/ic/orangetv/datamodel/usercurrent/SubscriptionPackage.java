package com.orange.ic.orangetv.datamodel.usercurrent;

/**
 * One active subscription package of the user; channels list the ids of the packages that carry them.
 */
public class SubscriptionPackage {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
