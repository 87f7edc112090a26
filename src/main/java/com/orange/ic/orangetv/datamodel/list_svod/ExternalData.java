package com.orange.ic.orangetv.datamodel.list_svod;

/**
 * External data of a video (read from JSON only).
 */
public class ExternalData {
}
