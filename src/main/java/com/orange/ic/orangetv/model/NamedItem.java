package com.orange.ic.orangetv.model;

import java.io.Serializable;

/**
 * Subclasses must provide compareTo; this class only holds the name and the url.
 */
abstract public class NamedItem implements Comparable<NamedItem>, Serializable {

    protected String name;

    protected String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }


}
