/*
 * Holds a username and a boxed Boolean account flag; the flag reads null until set, so unboxing it
 * into a boolean would then throw.
 */
package com.orange.ic.orangetv.datamodel;

public class UserOld {

    private  String username;
    private Boolean isCompteMobile;

    public Boolean getCompteMobile() {
        return isCompteMobile;
    }

    public String getUsername() {
        return username;
    }

    public void setCompteMobile(final Boolean compteMobile) {
        isCompteMobile = compteMobile;
    }

    public void setUsername(final String username) {
        this.username = username;
    }
}
