/*
 * Describes a channel package with an id, a name, a price and a default-bouquet value. It links to
 * one BouquetReference, and each RetourIPackageSubscriptionList points to one ChannelPackage.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class ChannelPackage {
	/**
	 * Kept as a String, not a boolean, so the text is returned exactly as it was set.
	 */
	private String bouquetDefault;

	/**
	 * Stays null until setBouquetReference is called; callers must check for null before reading
	 * through it.
	 */
	private BouquetReference bouquetReference;

	private ExtendedProperties[] extendedProperties;

	private String externalId;

	private String name;

	/**
	 * Stored as text, so no number format or currency is enforced here.
	 */
	private String price;

	public String getBouquetDefault() {
		return bouquetDefault;
	}

	public BouquetReference getBouquetReference() {
		return bouquetReference;
	}

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public void setBouquetDefault(String bouquetDefault) {
		this.bouquetDefault = bouquetDefault;
	}

	public void setBouquetReference(BouquetReference bouquetReference) {
		this.bouquetReference = bouquetReference;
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

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// bouquetReference is printed through its own toString, or as "null" when unset.
		return "ClassPojo [price = " + price + ", bouquetDefault = "
				+ bouquetDefault + ", name = " + name + ", externalId = "
				+ externalId + ", bouquetReference = " + bouquetReference
				+ ", extendedProperties = " + extendedProperties + "]";
	}
}
