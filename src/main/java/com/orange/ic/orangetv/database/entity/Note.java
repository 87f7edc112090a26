/*
 * Holds a note's token, title, summary and integer level as a plain mutable bean; setters store
 * values unchanged, so unset fields read back as null or zero.
 */
package com.orange.ic.orangetv.database.entity;

public class Note {

    private String token;
	private String title;
	private String summary;
	private int level;

	// Getters and setters
    public String getToken() { return token; }
    public void setLevel(int level) { this.level = level; }
    public void setToken(String token) { this.token = token; }
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() { return this.summary; }
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getLevel() { return this.level; }

}
