package com.orange.ic.orangetv.datamodel.list_svod;

/**
 * The family link of an SVOD list (read from JSON only).
 */
public class FamilyLink {
}
