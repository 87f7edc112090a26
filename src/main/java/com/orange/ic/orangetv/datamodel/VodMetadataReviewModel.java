package com.orange.ic.orangetv.datamodel;

/**
 * One review entry of a VodMetadataContentModel (read from JSON only).
 */
public class VodMetadataReviewModel {
}
