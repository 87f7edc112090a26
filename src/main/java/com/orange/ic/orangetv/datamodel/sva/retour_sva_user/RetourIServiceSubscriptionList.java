/*
 * Records one service subscription: the Service it covers and its start, planned-end and end times
 * as boxed Long values. IServiceSubscriptionList holds these in an array.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

public class RetourIServiceSubscriptionList {
	/**
	 * All three dates are Long objects, so each can be null on its own.
	 */
	private Long endDate;

	private Long plannedEndDate;

	private Service service;

	private Long startDate;

	public Long getEndDate() {
		return endDate;
	}

	public Long getPlannedEndDate() {
		return plannedEndDate;
	}

	public Service getService() {
		return service;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public void setPlannedEndDate(Long plannedEndDate) {
		this.plannedEndDate = plannedEndDate;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	@Override
	public String toString() {
		return "ClassPojo [startDate = " + startDate + ", plannedEndDate = "
				+ plannedEndDate + ", service = " + service + ", endDate = "
				+ endDate + "]";
	}
}
