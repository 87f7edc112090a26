/*
 * Describes one member of a household, with names, email, ids, a pin, a member type, spending
 * figures and ExtendedProperties. RetourIHouseholdResponse holds an array of these. Every field
 * goes through a plain getter and setter with no validation.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class Members {
	private String email;

	private ExtendedProperties[] extendedProperties;

	private String externalId;

	private String firstName;

	private String lastName;

	/**
	 * A primitive int, so a member whose type was never set reads as 0 rather than null.
	 */
	private int memberType;

	private String personalId;

	/**
	 * Kept as a String, so its characters are stored and returned unchanged, with no conversion or
	 * check.
	 */
	private String pin;

	/**
	 * spendingLimit and spentAmount are both text, so any comparison between them needs parsing
	 * elsewhere.
	 */
	private String spendingLimit;

	private String spentAmount;

	public String getEmail() {
		return email;
	}

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public int getMemberType() {
		return memberType;
	}

	public String getPersonalId() {
		return personalId;
	}

	public String getPin() {
		return pin;
	}

	public String getSpendingLimit() {
		return spendingLimit;
	}

	public String getSpentAmount() {
		return spentAmount;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Stores the caller's array reference without copying it, so later edits to that array are
	 * seen through this object.
	 */
	public void setExtendedProperties(ExtendedProperties[] extendedProperties) {
		this.extendedProperties = extendedProperties;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setSpendingLimit(String spendingLimit) {
		this.spendingLimit = spendingLimit;
	}

	public void setSpentAmount(String spentAmount) {
		this.spentAmount = spentAmount;
	}

	@Override
	public String toString() {
		// memberType is always printed as a number, with 0 when unset, while an unset String field
		// prints as "null".
		return "ClassPojo [lastName = " + lastName + ", spentAmount = "
				+ spentAmount + ", pin = " + pin + ", email = " + email
				+ ", personalId = " + personalId + ", memberType = "
				+ memberType + ", firstName = " + firstName
				+ ", spendingLimit = " + spendingLimit + ", externalId = "
				+ externalId + ", extendedProperties = " + extendedProperties
				+ "]";
	}
}
