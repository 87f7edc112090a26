/*
 * Empty Serializable type with a fixed serial version and no fields.
 */
package com.orange.ic.orangetv.datamodel;

import java.io.Serializable;

public class ResourceModel implements Serializable {

    private static final long serialVersionUID = 429539312554809025L;

}
