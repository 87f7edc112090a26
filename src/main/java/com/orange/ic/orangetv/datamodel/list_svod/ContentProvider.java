package com.orange.ic.orangetv.datamodel.list_svod;

/**
 * A content-provider tag (read from JSON only).
 */
public class ContentProvider {
}
