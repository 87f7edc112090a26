/*
 * Holds a time zone's name and raw offset, plus ExtendedProperties; RetourIHouseholdResponse
 * refers to one.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class TimeZone {
	/**
	 * The offset is text, so its unit and sign are neither parsed nor checked here.
	 */
	private String rawOffset;

	private String name;

	private ExtendedProperties[] extendedProperties;

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public String getName() {
		return name;
	}

	public String getRawOffset() {
		return rawOffset;
	}

	public void setExtendedProperties(ExtendedProperties[] extendedProperties) {
		this.extendedProperties = extendedProperties;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRawOffset(String rawOffset) {
		this.rawOffset = rawOffset;
	}

	@Override
	public String toString() {
		return "ClassPojo [rawOffset = " + rawOffset + ", name = " + name
				+ ", extendedProperties = " + extendedProperties + "]";
	}
}
