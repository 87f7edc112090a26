package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A content-type tag (read from JSON only).
 */
public class ContentType implements java.io.Serializable {
}
