package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A slideshow tag (read from JSON only).
 */
public class Slideshow implements java.io.Serializable {
}
