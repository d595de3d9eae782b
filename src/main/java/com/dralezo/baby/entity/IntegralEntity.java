/*
 * Holds three text values for one record, context, jfms and times, in public fields that also have
 * getters and setters.
 */
package com.dralezo.baby.entity;

public class IntegralEntity {

	public String context;
	public String jfms;
	public String times;
	
	public IntegralEntity() {
		super();
	}
	
	/**
	 * Sets only context; jfms and times stay null.
	 */
	public IntegralEntity(String context) {
		super();
		this.context = context;
	}
	
	/**
	 * Arguments are taken in field order: context, jfms, times.
	 */
	public IntegralEntity(String context, String jfms, String times) {
		super();
		this.context = context;
		this.jfms = jfms;
		this.times = times;
	}
	
	public String getContext() {
		return context;
	}
	
	public void setContext(String context) {
		this.context = context;
	}

	public String getJfms() {
		return jfms;
	}

	public void setJfms(String jfms) {
		this.jfms = jfms;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
	
}
