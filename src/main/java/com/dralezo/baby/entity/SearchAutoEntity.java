/*
 * Holds id and content text that start empty, not null; the setters return this, so calls can be
 * chained.
 */
package com.dralezo.baby.entity;

public class SearchAutoEntity {

	private String id = "";
	private String content = "";
	public String getId() {
		return id;
	}
	public SearchAutoEntity setId(String id) {
		this.id = id;
		return this;
	}
	public String getContent() {
		return content;
	}
	public SearchAutoEntity setContent(String content) {
		this.content = content;
		return this;
	}
	
	
}
