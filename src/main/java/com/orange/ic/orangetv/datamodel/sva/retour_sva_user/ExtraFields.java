package com.orange.ic.orangetv.datamodel.sva.retour_sva_user;

/**
 * Extra fields (read from JSON only).
 */
public class ExtraFields {
}
