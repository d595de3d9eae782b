/*
 * Stand-in for the app's web service (test scope): the methods of log in, register, codes, sign-in accounts.
 */
package com.dralezo.baby.server;

class AccountService {

	/** The reply of this method, or null when it is not one of this area's. */
	static String call(Service s, String method) {
		switch (method) {
		default:
			return null;
		}
	}
}
