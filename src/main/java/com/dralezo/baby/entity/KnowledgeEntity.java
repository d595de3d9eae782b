/*
 * Read-only pair of subcategory id and display name, both strings.
 */
package com.dralezo.baby.entity;

/**
 * 知识分类中的一个子类（getKnowloedgeType 的 zs0..zs5）。
 */
public class KnowledgeEntity {

	private String id;
	private String typename;

	public String getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}

}
