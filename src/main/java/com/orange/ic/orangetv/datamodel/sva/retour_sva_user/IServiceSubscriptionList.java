/*
 * Wraps the array of service subscriptions that Resultat exposes; the getter returns the stored
 * array itself, so changes made by a caller show up here.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class IServiceSubscriptionList {
	private RetourIServiceSubscriptionList[] retour;

	public RetourIServiceSubscriptionList[] getRetour() {
		return retour;
	}

	public void setRetour(RetourIServiceSubscriptionList[] retour) {
		this.retour = retour;
	}

	@Override
	public String toString() {
		return "ClassPojo [retour = " + retour + "]";
	}
}
