/*
 * Holds a household's account data: identity, contact details, billing, spending, region and
 * status. It also holds nested structures, namely a TimeZone, an Address, and arrays of
 * CategoriesLimits, ExtraFields, Members, ExtendedProperties and group names. Every scalar is kept
 * as a String, so no number or date is parsed here. IHouseholdResponse wraps one instance of this
 * class.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class RetourIHouseholdResponse {

	private String region;

	private String paymentAuthentication;

	/**
	 * This is the household-wide terminal limit; each CategoriesLimits entry carries its own
	 * per-category maxTerminals as well.
	 */
	private String maxTerminals;

	/**
	 * Null until setTimeZone is called; it holds a TimeZone with its own name and raw offset.
	 */
	private TimeZone timeZone;

	private String spendingScope;

	private String type;

	private String externalId;

	private String password;

	/**
	 * spendingLimit and spentAmount are both text here, just as on each Members entry, so any
	 * comparison needs parsing first.
	 */
	private String spendingLimit;

	/**
	 * Text only, so no range is enforced on the day value.
	 */
	private String billingDay;

	private String username;

	private String spentAmount;

	private String phoneNumber;

	/**
	 * Null and empty arrays are both accepted and kept as given.
	 */
	private CategoriesLimits[] categoriesLimits;

	private ExtraFields[] extraFields;

	/**
	 * Unlike the Long start and end dates in the subscription classes, this date is kept as text.
	 */
	private String createDate;

	/**
	 * A plain String array of group names, stored and returned by reference.
	 */
	private String[] groups;

	/**
	 * Each entry is a Members object describing one person in the household.
	 */
	private Members[] members;

	private ExtendedProperties[] extendedProperties;

	private String status;

	private String transactionPaymentMode;

	private String billingMethod;

	/**
	 * The balance is text, so arithmetic on it needs conversion first.
	 */
	private String internalAccountBalance;

	private String languageCode;

	/**
	 * A nested Address object; it is null when never set.
	 */
	private Address address;

	private String vodCluster;

	public Address getAddress() {
		return address;
	}

	public String getBillingDay() {
		return billingDay;
	}

	public String getBillingMethod() {
		return billingMethod;
	}

	public CategoriesLimits[] getCategoriesLimits() {
		return categoriesLimits;
	}

	public String getCreateDate() {
		return createDate;
	}

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public String getExternalId() {
		return externalId;
	}

	public ExtraFields[] getExtraFields() {
		return extraFields;
	}

	/**
	 * Returns the stored array itself, so a caller who changes its elements changes this object's
	 * data.
	 */
	public String[] getGroups() {
		return groups;
	}

	public String getInternalAccountBalance() {
		return internalAccountBalance;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getMaxTerminals() {
		return maxTerminals;
	}

	public Members[] getMembers() {
		return members;
	}

	public String getPassword() {
		return password;
	}

	public String getPaymentAuthentication() {
		return paymentAuthentication;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRegion() {
		return region;
	}

	public String getSpendingLimit() {
		return spendingLimit;
	}

	public String getSpendingScope() {
		return spendingScope;
	}

	public String getSpentAmount() {
		return spentAmount;
	}

	public String getStatus() {
		return status;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getTransactionPaymentMode() {
		return transactionPaymentMode;
	}

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public String getVodCluster() {
		return vodCluster;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setBillingDay(String billingDay) {
		this.billingDay = billingDay;
	}

	public void setBillingMethod(String billingMethod) {
		this.billingMethod = billingMethod;
	}

	public void setCategoriesLimits(CategoriesLimits[] categoriesLimits) {
		this.categoriesLimits = categoriesLimits;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setExtendedProperties(ExtendedProperties[] extendedProperties) {
		this.extendedProperties = extendedProperties;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setExtraFields(ExtraFields[] extraFields) {
		this.extraFields = extraFields;
	}

	/**
	 * Keeps the caller's array without copying it.
	 */
	public void setGroups(String[] groups) {
		this.groups = groups;
	}

	public void setInternalAccountBalance(String internalAccountBalance) {
		this.internalAccountBalance = internalAccountBalance;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setMaxTerminals(String maxTerminals) {
		this.maxTerminals = maxTerminals;
	}

	public void setMembers(Members[] members) {
		this.members = members;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPaymentAuthentication(String paymentAuthentication) {
		this.paymentAuthentication = paymentAuthentication;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setSpendingLimit(String spendingLimit) {
		this.spendingLimit = spendingLimit;
	}

	public void setSpendingScope(String spendingScope) {
		this.spendingScope = spendingScope;
	}

	public void setSpentAmount(String spentAmount) {
		this.spentAmount = spentAmount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public void setTransactionPaymentMode(String transactionPaymentMode) {
		this.transactionPaymentMode = transactionPaymentMode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVodCluster(String vodCluster) {
		this.vodCluster = vodCluster;
	}

	@Override
	public String toString() {
		// Array fields print as a type name and identity hash; nested objects print through their
		// own toString.
		return "ClassPojo [vodCluster = " + vodCluster + ", region = " + region
				+ ", paymentAuthentication = " + paymentAuthentication
				+ ", maxTerminals = " + maxTerminals + ", timeZone = "
				+ timeZone + ", spendingScope = " + spendingScope + ", type = "
				+ type + ", externalId = " + externalId + ", password = "
				+ password + ", spendingLimit = " + spendingLimit
				+ ", billingDay = " + billingDay + ", username = " + username
				+ ", spentAmount = " + spentAmount + ", phoneNumber = "
				+ phoneNumber + ", categoriesLimits = " + categoriesLimits
				+ ", extraFields = " + extraFields + ", createDate = "
				+ createDate + ", groups = " + groups + ", members = "
				+ members + ", extendedProperties = " + extendedProperties
				+ ", status = " + status + ", transactionPaymentMode = "
				+ transactionPaymentMode + ", billingMethod = "
				+ billingMethod + ", internalAccountBalance = "
				+ internalAccountBalance + ", languageCode = " + languageCode
				+ ", address = " + address + "]";
	}
}
