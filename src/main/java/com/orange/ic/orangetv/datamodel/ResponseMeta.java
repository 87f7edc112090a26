/*
 * Gson-mapped metadata of a server response: a numeric code, an error type and detail, and an
 * external error code kept as raw text.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;
import com.orange.ic.orangetv.data.ErrorExternalCodes;

import java.io.Serializable;

public class ResponseMeta implements Serializable {


	@SerializedName("code")
	public Integer code;
	@SerializedName("errorType")
	public String errorType;

	@SerializedName("errorDetail")
	public String errorDetail;

	@SerializedName("errorExternalCode")
	private String errorExternalCode;

	/**
	 * Parses the stored string through ErrorExternalCodes.parse on every call, so callers get the
	 * parsed value while toString shows the raw text.
	 */
	public ErrorExternalCodes getErrorExternalCode() {
		return ErrorExternalCodes.parse(errorExternalCode);
	}

	public void setErrorExternalCode(String errorExternalCode) {
		this.errorExternalCode = errorExternalCode;
	}

	@Override
	public String toString() {
		return "ResponseMeta [code=" + code + ", errorType=" + errorType
				+ ", errorDetail=" + errorDetail + ", errorExternalCode="
				+ errorExternalCode + "]";
	}

	private static final long serialVersionUID = 5445018036996374340L;

}
