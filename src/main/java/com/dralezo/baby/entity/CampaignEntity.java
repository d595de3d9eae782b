/*
 * Read-only record of one sign-up. signupId identifies the sign-up itself, while activityId
 * identifies the event.
 */
package com.dralezo.baby.entity;

/**
 * 我的活动（getMyActivity）：报名id、活动id、标题、时间。
 */
public class CampaignEntity {

	private String signupId;
	private String activityId;
	private String title;
	private String times;

	public String getSignupId() {
		return signupId;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getTimes() {
		return times;
	}

}
