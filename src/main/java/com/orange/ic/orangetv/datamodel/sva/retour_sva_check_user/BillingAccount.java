package com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user;

/**
 * The billing account of a user's product (read from JSON only).
 */
public class BillingAccount {
}
