/** Stand-in for the Umeng social SDK: the error a sign-in reports. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
