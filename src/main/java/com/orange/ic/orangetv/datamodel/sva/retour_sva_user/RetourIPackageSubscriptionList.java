/*
 * Records one package subscription: the ChannelPackage it covers, its start, planned-end and end
 * times as Long values, and ExtendedProperties. IPackageSubscriptionList holds these in an array.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class RetourIPackageSubscriptionList {
	private ChannelPackage channelPackage;

	/**
	 * A boxed Long, so an absent end date is null; assigning it to a primitive long would throw
	 * NullPointerException.
	 */
	private Long endDate;

	private ExtendedProperties[] extendedProperties;

	/**
	 * Kept apart from endDate, so one can be set while the other stays null.
	 */
	private Long plannedEndDate;

	private Long startDate;

	public ChannelPackage getChannelPackage() {
		return channelPackage;
	}

	/**
	 * Returns the boxed value as is; callers must check for null before unboxing.
	 */
	public Long getEndDate() {
		return endDate;
	}

	public ExtendedProperties[] getExtendedProperties() {
		return extendedProperties;
	}

	public Long getPlannedEndDate() {
		return plannedEndDate;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setChannelPackage(ChannelPackage channelPackage) {
		this.channelPackage = channelPackage;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public void setExtendedProperties(ExtendedProperties[] extendedProperties) {
		this.extendedProperties = extendedProperties;
	}

	public void setPlannedEndDate(Long plannedEndDate) {
		this.plannedEndDate = plannedEndDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	@Override
	public String toString() {
		return "ClassPojo [channelPackage = " + channelPackage
				+ ", startDate = " + startDate + ", plannedEndDate = "
				+ plannedEndDate + ", endDate = " + endDate
				+ ", extendedProperties = " + extendedProperties + "]";
	}
}
