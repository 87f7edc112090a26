package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A home tag (read from JSON only).
 */
public class Home implements java.io.Serializable {
}
