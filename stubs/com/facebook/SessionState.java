/* Stand-in for the Facebook Android SDK 3.x SessionState: the states a Session goes through. */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK has more states than these, OPENING among them.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
