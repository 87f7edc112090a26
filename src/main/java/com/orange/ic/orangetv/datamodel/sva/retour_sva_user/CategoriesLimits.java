/*
 * Carries one terminal limit tied to a category external id, plus ExtendedProperties.
 * RetourIHouseholdResponse holds these in an array.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class CategoriesLimits {
	private String categoryExternalId;

	private ExtendedProperties[] extendedProperties;

	/**
	 * Kept as text, so nothing here parses the value or rejects non-numeric input.
	 */
	private String maxTerminals;

	public String getCategoryExternalId() {
		return categoryExternalId;
	}

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public String getMaxTerminals() {
		return maxTerminals;
	}

	public void setCategoryExternalId(String categoryExternalId) {
		this.categoryExternalId = categoryExternalId;
	}

	public void setExtendedProperties(ExtendedProperties[] extendedProperties) {
		this.extendedProperties = extendedProperties;
	}

	public void setMaxTerminals(String maxTerminals) {
		this.maxTerminals = maxTerminals;
	}

	@Override
	public String toString() {
		return "ClassPojo [categoryExternalId = " + categoryExternalId
				+ ", maxTerminals = " + maxTerminals + ", extendedProperties = "
				+ extendedProperties + "]";
	}
}
