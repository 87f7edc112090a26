/*
 * The top of this structure: two context strings alongside one Resultat, from which the
 * subscription and household data are reached.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class RetourUserGetInfo {
	/**
	 * contextResult and contextStatus are free text; nothing here links their values to whether
	 * resultat is set.
	 */
	private String contextResult;

	private String contextStatus;

	private Resultat resultat;

	public String getContextResult() {
		return contextResult;
	}

	public String getContextStatus() {
		return contextStatus;
	}

	public Resultat getResultat() {
		return resultat;
	}

	public void setContextResult(String contextResult) {
		this.contextResult = contextResult;
	}

	public void setContextStatus(String contextStatus) {
		this.contextStatus = contextStatus;
	}

	public void setResultat(Resultat resultat) {
		this.resultat = resultat;
	}

	@Override
	public String toString() {
		return "ClassPojo [contextResult = " + contextResult
				+ ", contextStatus = " + contextStatus + ", resultat = "
				+ resultat + "]";
	}
}
