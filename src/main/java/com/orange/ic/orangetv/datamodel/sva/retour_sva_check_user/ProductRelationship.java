package com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user;

/**
 * A relationship of a user's product (read from JSON only).
 */
public class ProductRelationship {
}
