/*
 * Holds one user's profile fields as a mutable bean and pairs each of its eleven fields with a
 * public static final name string, such as Username for username and UserId, "_id", for userId.
 * The nine-argument constructor leaves phone and usersex null, the eleven-argument one fills
 * everything, and the no-arg one fills nothing. phone and usersex have getters but no setters, so
 * after construction they cannot be changed through this class.
 */
package com.dralezo.baby.entity;

import java.util.Date;

public class UserInfoEntity {
	
	private Long userId;
	private String username;
    private String password;
	private String adress;
	private String state;
	/**
	 * expectbirth is a Date but babybirthday is a String, so comparing or formatting the two needs
	 * a conversion.
	 */
	private Date expectbirth;
	private String deliveryhospital;
	private String babybirthday;
	private String sex;
	private String phone;
	private String usersex;
	
	/**
	 * Static column-name constants. getUserid returns its name, not the instance value.
	 */
	public static final String UserId = "_id";
	public static final String Sex = "sex";
	public static final String Password = "password";
	public static final String Deliveryhospital = "deliveryhospital";
	public static final String Expectbirth = "expectbirth";
	public static final String Babybirthday = "babybirthday";
	public static final String Adress = "adress";
	public static final String State = "state";
	public static final String Username = "username";
	public static final String UserSex = "usersex";
	public static final String Phone = "phone";

	public UserInfoEntity() {
		super();
	}

	/**
	 * Returns null while userId is not set.
	 */
	public Long getUserId() {
		return userId;
	}
	
	/**
	 * Overload taking a primitive long, which is boxed on assignment and so never stores null; a
	 * Long argument, or null, resolves to the Long overload instead.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAdress() {
		return adress;
	}
	
	public void setAdress(String adress) {
		this.adress = adress;
	}
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public Date getExpectbirth() {
		return expectbirth;
	}
	
	public void setExpectbirth(Date expectbirth) {
		this.expectbirth = expectbirth;
	}
	
	public String getDeliveryhospital() {
		return deliveryhospital;
	}
	
	public void setDeliveryhospital(String deliveryhospital) {
		this.deliveryhospital = deliveryhospital;
	}
	
	public String getBabybirthday() {
		return babybirthday;
	}
	
	public void setBabybirthday(String babybirthday) {
		this.babybirthday = babybirthday;
	}
	
	public String getSex() {
		return sex;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public static String getUserid() {
		return UserId;
	}
	
	public String getPhone() {
		return phone;
	}
	
	/**
	 * Accepts null, which puts userId back into the unset state that getUserId reports as null.
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	public String getUsersex() {
		return usersex;
	}
	
	/**
	 * Same order as the eleven-argument form without its last two parameters, leaving phone and
	 * usersex null.
	 */
	public UserInfoEntity(Long userId, String username,
			String password, String adress,
			String state, Date expectbirth, String deliveryhospital, String babybirthday, String sex) {
		super();
		this.userId = userId;
		this.username = username;
		this.password = password;
		this.adress = adress;
		this.state = state;
		this.expectbirth = expectbirth;
		this.deliveryhospital = deliveryhospital;
		this.babybirthday = babybirthday;
		this.sex = sex;
	}
	
	/**
	 * Lists nine of the eleven fields, leaving out phone and usersex, and labels the text UserInfo
	 * rather than the class name.
	 */
	@Override
	public String toString() {
		return "UserInfo [userId=" + userId + ", username="
				+ username + ", password=" + password + ", adress=" + adress
				+ ", state=" + state + ", expectbirth=" + expectbirth
				+ ", deliveryhospital=" + deliveryhospital + ", babybirthday="
				+ babybirthday + ", sex=" + sex + "]";
	}

	/**
	 * phone and usersex are appended last; both are String, so swapping them compiles without
	 * error.
	 */
	public UserInfoEntity(Long userId, String username,
			String password, String adress,
			String state, Date expectbirth, String deliveryhospital,
			String babybirthday, String sex, String phone, String usersex) {
		super();
		this.userId = userId;
		this.username = username;
		this.password = password;
		this.adress = adress;
		this.state = state;
		this.expectbirth = expectbirth;
		this.deliveryhospital = deliveryhospital;
		this.babybirthday = babybirthday;
		this.sex = sex;
		this.phone = phone;
		this.usersex = usersex;
	}
    
}
