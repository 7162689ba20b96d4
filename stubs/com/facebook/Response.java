/*
 * Stand-in for the Facebook Android SDK 3.x Response: a Request's answer, the id of the object
 * read or made (the user, the new post), or its error.
 */
package com.facebook;

public class Response {
	final String id;
	private final FacebookRequestError error;

	Response(String id, FacebookRequestError error) {
		this.id = id;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
