/*
 * Serializable holder of a single public streaming link string.
 */
package com.orange.ic.orangetv.datamodel;

import java.io.Serializable;

public class DataModel implements Serializable {

    public String streamingLink;

   private static final long serialVersionUID = 1426144588561925639L;
}
