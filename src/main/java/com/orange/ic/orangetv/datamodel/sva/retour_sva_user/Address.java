package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

/**
 * An address (read from JSON only).
 */
public class Address {
}
