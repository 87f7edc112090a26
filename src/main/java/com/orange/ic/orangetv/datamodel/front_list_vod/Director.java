package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A director of a cast (read from JSON only).
 */
public class Director implements java.io.Serializable {
}
