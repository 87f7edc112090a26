package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

/**
 * Extended properties (read from JSON only).
 */
public class ExtendedProperties {
}
