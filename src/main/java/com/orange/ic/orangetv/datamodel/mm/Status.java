package com.orange.ic.orangetv.datamodel.mm;

/**
 * Status block of a ticket reply (read from JSON only).
 */
public class Status {
}
