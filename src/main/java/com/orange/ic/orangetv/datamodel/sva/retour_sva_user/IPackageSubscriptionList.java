/*
 * Wraps the array of package subscriptions that Resultat exposes; the getter returns the stored
 * array itself, so changes made by a caller show up here.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class IPackageSubscriptionList {
	private RetourIPackageSubscriptionList[] retour;

	public RetourIPackageSubscriptionList[] getRetour() {
		return retour;
	}

	public void setRetour(RetourIPackageSubscriptionList[] retour) {
		this.retour = retour;
	}

	@Override
	public String toString() {
		return "ClassPojo [retour = " + retour + "]";
	}
}
