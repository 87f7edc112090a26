package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A VOD category tag (read from JSON only).
 */
public class VodCategories implements java.io.Serializable {
}
