/*
 * Carries six KnowledgeEntity lists in fixed fields zs0 through zs5 rather than in a collection,
 * so code that walks them has to name each field in turn. The fields are public and also have
 * getters and setters, and every list is kept by reference without copying.
 */
package com.dralezo.baby.entity;

import java.util.List;

public class KnowledgeClassifyEntity {

	public List<KnowledgeEntity> zs0;
	public List<KnowledgeEntity> zs1;
	public List<KnowledgeEntity> zs2;
	public List<KnowledgeEntity> zs3;
	public List<KnowledgeEntity> zs4;
	public List<KnowledgeEntity> zs5;
	
	public KnowledgeClassifyEntity() {
		super();
	}
	
	/**
	 * Arguments map by position, first to zs0 and last to zs5; all six share one type, so swapping
	 * two compiles without error.
	 */
	public KnowledgeClassifyEntity(List<KnowledgeEntity> zs0,
			List<KnowledgeEntity> zs1, List<KnowledgeEntity> zs2,
			List<KnowledgeEntity> zs3, List<KnowledgeEntity> zs4,
			List<KnowledgeEntity> zs5) {
		super();
		this.zs0 = zs0;
		this.zs1 = zs1;
		this.zs2 = zs2;
		this.zs3 = zs3;
		this.zs4 = zs4;
		this.zs5 = zs5;
	}
	public List<KnowledgeEntity> getZs0() {
		return zs0;
	}
	public void setZs0(List<KnowledgeEntity> zs0) {
		this.zs0 = zs0;
	}
	public List<KnowledgeEntity> getZs1() {
		return zs1;
	}
	public void setZs1(List<KnowledgeEntity> zs1) {
		this.zs1 = zs1;
	}
	public List<KnowledgeEntity> getZs2() {
		return zs2;
	}
	public void setZs2(List<KnowledgeEntity> zs2) {
		this.zs2 = zs2;
	}
	public List<KnowledgeEntity> getZs3() {
		return zs3;
	}
	public void setZs3(List<KnowledgeEntity> zs3) {
		this.zs3 = zs3;
	}
	public List<KnowledgeEntity> getZs4() {
		return zs4;
	}
	public void setZs4(List<KnowledgeEntity> zs4) {
		this.zs4 = zs4;
	}
	public List<KnowledgeEntity> getZs5() {
		return zs5;
	}
	public void setZs5(List<KnowledgeEntity> zs5) {
		this.zs5 = zs5;
	}
	
}
