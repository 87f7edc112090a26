package com.orange.ic.orangetv.datamodel;

import java.io.Serializable;

/**
 * A link to a resource, made of :
 * <ul>
 * <li>The domain in which the resource is registered.</li>
 * <li>The endpoint the resource is registered in.</li>
 * <li>The path built from the parent link, the endpoint and the resource
 * type.</li>
 * </ul>
 *
 */
public class Link<T> implements Serializable {

    private static final long serialVersionUID = -3564855787992754889L;

    private transient String domain;
    private transient String endpoint;
    private String referenceAsString;
    private transient String resourceTypeAsString;

    /**
     * Create new Link
     *
     * @param endpoint
     * @param resourceType
     */
    public Link(final String endpoint, final String resourceType) {
        // Builds a path that starts with a slash. For example, endpoint "users" and type "items"
        // give "/users/items". The domain is empty.
        this.domain = "";
        this.endpoint = endpoint;

        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("");
        pathBuilder.append("/");
        pathBuilder.append(endpoint);
        pathBuilder.append("/");
        pathBuilder.append(resourceType);
        resourceTypeAsString = pathBuilder.toString();
        referenceAsString = resourceTypeAsString;
    }

    public Link(final Link<BaseModel> domainLink, final String endpoint, final String resourceType) {
        this.domain = domainLink.domain;
        this.endpoint = endpoint;

        StringBuilder pathBuilder = new StringBuilder();
        // Prefixes the parent link's path, so paths nest: parent "/a/b", endpoint "c" and type "d"
        // give "/a/b/c/d".
        pathBuilder.append(domainLink);
        pathBuilder.append("/");
        pathBuilder.append(endpoint);
        pathBuilder.append("/");
        pathBuilder.append(resourceType);
        resourceTypeAsString = pathBuilder.toString();
        referenceAsString = resourceTypeAsString;
    }

    @Override
    public String toString() {
        return referenceAsString;
    }
}
