/* Stand-in for Google Play services' Scopes: the sign-in scope names. */
package com.google.android.gms.common;

public class Scopes {
	public static final String PROFILE = "profile";
	public static final String EMAIL = "email";
}
