package com.orange.ic.orangetv.datamodel;

/**
 * One cast entry of a VodMetadataContentModel (read from JSON only).
 */
public class VodMetadataCastModel {
}
