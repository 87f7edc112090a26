package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A parental-rating tag (read from JSON only).
 */
public class ParentalRating implements java.io.Serializable {
}
