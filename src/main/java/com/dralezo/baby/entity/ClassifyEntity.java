/*
 * Pairs a name with a list of KnowledgeEntity items and a display flag; the list reference is
 * stored as passed, so later changes to that list show through getEntity.
 */
package com.dralezo.baby.entity;

import java.util.List;

public class ClassifyEntity {

	public String name;
	public List<KnowledgeEntity> entity;
	public boolean display;
	
	/**
	 * Leaves name and entity null and display false.
	 */
	public ClassifyEntity() {
		super();
	}
	
	public ClassifyEntity(String name, List<KnowledgeEntity> entity) {
		super();
		this.name = name;
		this.entity = entity;
		this.display = false;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public List<KnowledgeEntity> getEntity() {
		return entity;
	}
	
	public void setEntity(List<KnowledgeEntity> entity) {
		this.entity = entity;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

}
