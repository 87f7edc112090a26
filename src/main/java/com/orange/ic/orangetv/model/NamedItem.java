package com.orange.ic.orangetv.model;

import java.io.Serializable;

/**
 * Subclasses must provide compareTo; this class only holds the name.
 */
abstract public class NamedItem implements Comparable<NamedItem>, Serializable {

    protected String name;

    public String getName() {
        return name;
    }


}
