/*
 * Holds a single string field, tveCPLogo, with its getter, setter and toString, and nothing else.
 */
package com.orange.ic.orangetv.datamodel.svod;

public class Images {

    private String tveCPLogo;

    public String getTveCPLogo() {
        return tveCPLogo;
    }

    public void setTveCPLogo(String tveCPLogo) {
        this.tveCPLogo = tveCPLogo;
    }

    @Override
    public String toString() {
        return "ClassPojo [tveCPLogo = " + tveCPLogo + "]";
    }
}
