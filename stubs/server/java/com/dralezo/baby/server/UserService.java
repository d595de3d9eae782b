/*
 * Stand-in for the app's web service (test scope): the methods of the personal area.
 */
package com.dralezo.baby.server;

class UserService {

	/** The reply of this method, or null when it is not one of this area's. */
	static String call(Service s, String method) {
		switch (method) {
		default:
			return null;
		}
	}
}
