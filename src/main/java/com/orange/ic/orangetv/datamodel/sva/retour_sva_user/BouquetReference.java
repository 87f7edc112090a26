/*
 * Holds a bouquet's external id, name and provider name, plus an array of ExtendedProperties, each
 * read and written through its own getter and setter. No value is checked, so null or empty input
 * is stored as given.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class BouquetReference {
	private ExtendedProperties[] extendedProperties;

	private String externalId;

	private String name;

	private String providerName;

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getName() {
		return name;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setExtendedProperties(ExtendedProperties[] extendedProperties) {
		this.extendedProperties = extendedProperties;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	@Override
	public String toString() {
		// The array field is joined with +, so it prints as the array's type name and identity
		// hash rather than its elements.
		return "ClassPojo [providerName = " + providerName + ", name = " + name
				+ ", externalId = " + externalId + ", extendedProperties = "
				+ extendedProperties + "]";
	}
}
