/*
 * Describes a service with an id, name, description, price and limits, plus ExtendedProperties.
 * Each RetourIServiceSubscriptionList points to one Service.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class Service {
	private String description;

	private ExtendedProperties[] extendedProperties;

	private String externalId;

	private String name;

	/**
	 * Text only, so no number format is enforced.
	 */
	private String price;

	/**
	 * A date kept as a String, unlike the Long dates on the subscription that refers to this
	 * service.
	 */
	private String priceUpdateDate;

	/**
	 * A quota value held as text; nothing here parses it or checks that it is positive.
	 */
	private String quotaSizeGB;

	/**
	 * A viewing limit stored as a String, with no numeric check.
	 */
	private String simultaneousViewsLimit;

	/**
	 * Any text is accepted; no set of allowed values is checked.
	 */
	private String subscriptionModel;

	public String getDescription() {
		return description;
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

	public String getPriceUpdateDate() {
		return priceUpdateDate;
	}

	public String getQuotaSizeGB() {
		return quotaSizeGB;
	}

	public String getSimultaneousViewsLimit() {
		return simultaneousViewsLimit;
	}

	public String getSubscriptionModel() {
		return subscriptionModel;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public void setPriceUpdateDate(String priceUpdateDate) {
		this.priceUpdateDate = priceUpdateDate;
	}

	public void setQuotaSizeGB(String quotaSizeGB) {
		this.quotaSizeGB = quotaSizeGB;
	}

	public void setSimultaneousViewsLimit(String simultaneousViewsLimit) {
		this.simultaneousViewsLimit = simultaneousViewsLimit;
	}

	public void setSubscriptionModel(String subscriptionModel) {
		this.subscriptionModel = subscriptionModel;
	}

	@Override
	public String toString() {
		// extendedProperties prints as an array reference, not its contents.
		return "ClassPojo [price = " + price + ", description = " + description
				+ ", name = " + name + ", simultaneousViewsLimit = "
				+ simultaneousViewsLimit + ", priceUpdateDate = "
				+ priceUpdateDate + ", externalId = " + externalId
				+ ", quotaSizeGB = " + quotaSizeGB + ", subscriptionModel = "
				+ subscriptionModel + ", extendedProperties = "
				+ extendedProperties + "]";
	}
}
