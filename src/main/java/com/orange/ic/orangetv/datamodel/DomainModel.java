/*
 * BaseModel subclass adding a root category id, plus one shared static empty instance.
 */
package com.orange.ic.orangetv.datamodel;

public class DomainModel extends BaseModel {

	static final long serialVersionUID = -2570526358151453138L;

	public static final DomainModel fakeDomain = new DomainModel();

	public String rootCategoryId;

}
