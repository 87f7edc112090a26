/*
 * Parses and formats a flat object of string keys and string values by hand, keeping them in two
 * parallel arrays. The string constructor fills the arrays, format writes them back as text,
 * getValue finds a key ignoring case, and cleanup drops both arrays.
 */
package com.orange.ic.orangetv.datamodel;

import java.util.ArrayList;
import java.util.List;

public final class VaJsonObject {

	String[] mString = null;
	String[] mValue = null;

	public VaJsonObject(String object) {
		try {
			String temp = null;
			// Only a flat object is read: text between the first { and the next } is split on
			// commas, and each piece gives one key and one quoted value, e.g. "k": "v" gives k and
			// v; an unquoted value such as 1 makes substring throw, leaving both arrays null.
			object = object.substring(object.indexOf("{") + 1);
			object = object.substring(0, object.indexOf("}"));
			List<String> listString = new ArrayList<String>();
			List<String> listValue = new ArrayList<String>();
			String elements[] = object.split(",");
			for (String string : elements) {
				temp = string.substring(string.indexOf("\"") + 1);
				listString.add(temp.substring(0, temp.indexOf("\":")));
				temp = string.substring(string.indexOf("\":") + 2);
				temp = temp.substring(temp.indexOf("\"") + 1);
				listValue.add(temp.substring(0, temp.indexOf("\"")));
			}
			if (listString.size() > 0 && listValue.size() > 0) {
				mString = listString.toArray(new String[listString.size()]);
				mValue = listValue.toArray(new String[listValue.size()]);
			}
			listString.clear();
			listValue.clear();
		} catch (Exception e) {
			mString = null;
			mValue = null;
		}
	}

	public VaJsonObject(String[] string, String[] value) {
		mString = string;
		mValue = value;
	}

	public String format() {
		String rc = "{";
		int i = 0;
		if (mString == null) {
			return rc + "}";
		}
		for (String string : mString) {
			rc += "\"" + string + "\":" + "\""
					+ ((mValue != null && i < mValue.length) ? mValue[i] : "") + "\"";
			i++;
			rc += (i < mString.length) ? "," : "";
		}
		rc += "}";
		return rc;
	}

	public String getValue(String str) {
		String rc = null;
		try {
			int i = 0;
			for (String string : mString) {
				if (string.equalsIgnoreCase(str)) {
					// Returns null for a missing key; when the arrays are null the exception from
					// iterating is swallowed and null is returned too.
					rc = mValue[i];
					break;
				}
				i++;
			}
		} catch (Exception e) {
		}
		return rc;
	}

	public void cleanup() {
		mString = null;
		mValue = null;
	}

}
