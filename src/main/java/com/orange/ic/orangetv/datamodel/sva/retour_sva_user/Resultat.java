/*
 * Groups a message with three optional sub-results: service subscriptions, package subscriptions
 * and the household response. RetourUserGetInfo holds one of these. Each part may be null on its
 * own, since setters accept any value.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class Resultat {
	private String message;

	/**
	 * The field names start with a lowercase i, and their accessors capitalise it, so
	 * iServiceSubscriptionList is reached through getIServiceSubscriptionList.
	 */
	private IServiceSubscriptionList iServiceSubscriptionList;

	private IPackageSubscriptionList iPackageSubscriptionList;

	private IHouseholdResponse iHouseholdResponse;

	/**
	 * Returns null unless setIHouseholdResponse was called.
	 */
	public IHouseholdResponse getIHouseholdResponse() {
		return iHouseholdResponse;
	}

	public IPackageSubscriptionList getIPackageSubscriptionList() {
		return iPackageSubscriptionList;
	}

	public IServiceSubscriptionList getIServiceSubscriptionList() {
		return iServiceSubscriptionList;
	}

	public String getMessage() {
		return message;
	}

	public void setIHouseholdResponse(IHouseholdResponse iHouseholdResponse) {
		this.iHouseholdResponse = iHouseholdResponse;
	}

	public void setIPackageSubscriptionList(
			IPackageSubscriptionList iPackageSubscriptionList) {
		this.iPackageSubscriptionList = iPackageSubscriptionList;
	}

	public void setIServiceSubscriptionList(
			IServiceSubscriptionList iServiceSubscriptionList) {
		this.iServiceSubscriptionList = iServiceSubscriptionList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Nested objects are printed through their own toString, so this output includes the whole
	 * tree below it.
	 */
	@Override
	public String toString() {
		return "ClassPojo [message = " + message
				+ ", iServiceSubscriptionList = " + iServiceSubscriptionList
				+ ", iPackageSubscriptionList = " + iPackageSubscriptionList
				+ ", iHouseholdResponse = " + iHouseholdResponse + "]";
	}
}
