/*
 * Response envelope pairing Gson-mapped meta with a data payload held as a plain string; toString
 * prints both.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseModel implements Serializable {

	@SerializedName("meta")
	public ResponseMeta meta;
	public String data;

	@Override
	public String toString() {
		return "ResponseModel [meta=" + meta + ", data=" + data + "]";
	}

	private static final long serialVersionUID = -7152557862187041394L;
}
