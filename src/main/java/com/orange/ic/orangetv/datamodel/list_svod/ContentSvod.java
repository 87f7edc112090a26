/*
 * Mutable bean for one entry of a ListSvod's contents array: text fields, tag and subscription id
 * arrays, videos, pricing options, and nested images, metadata and structured tags. Every field
 * starts null and changes only through its setter. Getters return the stored references, so arrays
 * and nested objects are shared with whoever set or read them. No validation or copying happens
 * anywhere.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

import com.orange.ic.orangetv.datamodel.frontslideshow.Metadata;
import com.orange.ic.orangetv.datamodel.frontslideshow.Images;
import com.orange.ic.orangetv.datamodel.frontslideshow.StructuredTags;
import com.orange.ic.orangetv.datamodel.front_list_vod.PricingOptions;

public class ContentSvod {
	private String[] tags;

	/**
	 * Resolves to the same-package Videos class, since no import names another.
	 */
	private Videos[] videos;

	private String type;

	private String uri;

	private String externalOrder;

	private String id;

	private String title;

	/**
	 * This field and the images and metadata fields use the frontslideshow types imported above. A
	 * single-type import shadows same-named classes in this package, so the local StructuredTags,
	 * Images and Metadata classes are not the ones stored here.
	 */
	private StructuredTags structuredTags;

	private String description;

	private Images images;

	private PricingOptions[] pricingOptions;

	private String[] subscriptionIds;

	private Metadata metadata;

	public String getDescription() {
		return description;
	}

	public String getExternalOrder() {
		return externalOrder;
	}

	public String getId() {
		return id;
	}

	public Images getImages() {
		return images;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public PricingOptions[] getPricingOptions() {
		return pricingOptions;
	}

	public StructuredTags getStructuredTags() {
		return structuredTags;
	}

	public String[] getSubscriptionIds() {
		return subscriptionIds;
	}

	public String[] getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public Videos[] getVideos() {
		return videos;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExternalOrder(String externalOrder) {
		this.externalOrder = externalOrder;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public void setPricingOptions(PricingOptions[] pricingOptions) {
		this.pricingOptions = pricingOptions;
	}

	public void setStructuredTags(StructuredTags structuredTags) {
		this.structuredTags = structuredTags;
	}

	public void setSubscriptionIds(String[] subscriptionIds) {
		this.subscriptionIds = subscriptionIds;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setVideos(Videos[] videos) {
		this.videos = videos;
	}

	@Override
	public String toString() {
		// Array fields print as type and hash via Object.toString; null fields print as null.
		return "ClassPojo [tags = " + tags + ", videos = " + videos + ", type = "
				+ type + ", uri = " + uri + ", externalOrder = "
				+ externalOrder + ", id = " + id + ", title = " + title
				+ ", structuredTags = " + structuredTags + ", description = "
				+ description + ", images = " + images + ", pricingOptions = "
				+ pricingOptions + ", subscriptionIds = " + subscriptionIds
				+ ", metadata = " + metadata + "]";
	}
}
