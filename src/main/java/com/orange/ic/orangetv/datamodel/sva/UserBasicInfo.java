/*
 * Mutable holder for the user's identity fields: two external ids, first and last name, phone
 * number and username. Each field has a setter, so the record can be built one field at a time,
 * and no field is checked or required.
 */
package com.orange.ic.orangetv.datamodel.sva;

/**
 * The user's basic information, kept as JSON in the prefs (PREFS_USER_BASIC_INFO).
 */
public class UserBasicInfo {
    private String externalId;
    private String firstName;
    private String lastName;
    /**
     * Write-only here: phoneNumber has a setter but no getter, so other classes can set it but
     * cannot read it back through this class.
     */
    private String phoneNumber;
    private String username;
    private String memberExternalId;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMemberExternalId() {
        return memberExternalId;
    }

    public void setMemberExternalId(String memberExternalId) {
        this.memberExternalId = memberExternalId;
    }
}
