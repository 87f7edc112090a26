/*
 * Base for models identified by an id string: equality and hashing use only id, and the link and
 * timestamp fields are transient, so Java serialization skips them, as does Gson under its default
 * exclusion of transient fields.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 8965416577964560192L;

	@SerializedName("id")
	public String id;

	@SerializedName("uri")
	public transient Link<? extends BaseModel> uri;

	@SerializedName("ownerDomain")
	public transient Link<DomainModel> ownerDomain;

	@SerializedName("createdTime")
	public transient String createdTime;

	@SerializedName("updatedTime")
	public transient String updatedTime;

	/**
	 * Two models of the same class are equal when their identifiers are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BaseModel other = (BaseModel) obj;
		// Two null ids count as equal, so two instances of the same class that both lack an id
		// compare equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hash depends only on id, matching equals; a null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
}
