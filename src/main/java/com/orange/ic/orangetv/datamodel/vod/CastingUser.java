/*
 * Holds a single name string, stored and returned exactly as set.
 */
package com.orange.ic.orangetv.datamodel.vod;

public class CastingUser {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
