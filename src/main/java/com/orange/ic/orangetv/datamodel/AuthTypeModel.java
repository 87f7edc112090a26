/*
 * Wraps an integer login status and maps its sign to one of three StatusType values.
 */
package com.orange.ic.orangetv.datamodel;

import java.io.Serializable;

public class AuthTypeModel implements Serializable {
	private static final long serialVersionUID = -203805030293355055L;

	public static enum StatusType {
		notLogged, loggedAnonymous, loggedPremium,
	}

	private int status;

	public int getStatus() {
		return status;
	}

	/**
	 * Only the sign matters: 5 gives loggedPremium, -1 gives notLogged, and 0, the default for a
	 * new instance, gives loggedAnonymous.
	 */
	public StatusType getStatusType() {

		if (this.status > 0) {
			return StatusType.loggedPremium;
		} else if (this.status < 0) {
			return StatusType.notLogged;
		} else {
			return StatusType.loggedAnonymous;

		}

	}

	public void setStatus(final int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "AuthType [status=" + this.status + "]";
	}

}
