/*
 * Wraps one RetourIHouseholdResponse together with two reset-contact strings; Resultat exposes it
 * through getIHouseholdResponse.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class IHouseholdResponse {
	private String resetEmail;

	private String resetPhone;

	/**
	 * Holds the household details; it is null until setRetour is called.
	 */
	private RetourIHouseholdResponse retour;

	public String getResetEmail() {
		return resetEmail;
	}

	public String getResetPhone() {
		return resetPhone;
	}

	public RetourIHouseholdResponse getRetour() {
		return retour;
	}

	public void setResetEmail(String resetEmail) {
		this.resetEmail = resetEmail;
	}

	public void setResetPhone(String resetPhone) {
		this.resetPhone = resetPhone;
	}

	public void setRetour(RetourIHouseholdResponse retour) {
		this.retour = retour;
	}

	@Override
	public String toString() {
		return "ClassPojo [retour = " + retour + ", resetEmail = " + resetEmail
				+ ", resetPhone = " + resetPhone + "]";
	}
}
