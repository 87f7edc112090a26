/*
 * Plain mutable bean for a record with a timestamp, URL, title and integer sequence; the timestamp
 * is a boxed Long, so it reads null until set, while sequence defaults to zero.
 */
package com.orange.ic.orangetv.database.entity;

public class Record {

	private Long timestamp;
	private String url;
	private String title;
	private int sequence;


	public Long getTimestamp() {
		return timestamp;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public int getSequence() {
		return this.sequence;
	}

}
