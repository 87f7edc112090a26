package com.orange.ic.orangetv.datamodel.channel;

/**
 * A parental-rating tag of a channel or a programme (read from JSON only).
 */
public class ParentalRating implements java.io.Serializable {
}
