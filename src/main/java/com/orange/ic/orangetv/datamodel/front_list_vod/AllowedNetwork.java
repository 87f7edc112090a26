package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * An allowed-network tag (read from JSON only).
 */
public class AllowedNetwork implements java.io.Serializable {
}
