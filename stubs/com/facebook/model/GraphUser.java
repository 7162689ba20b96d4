/* Stand-in for the Facebook Android SDK 3.x GraphUser: the Graph API's user. */
package com.facebook.model;

public interface GraphUser {
	String getId();
}
