/* Stand-in for the Facebook Android SDK 3.x HttpMethod: how a Request calls the Graph API. */
package com.facebook;

public enum HttpMethod {
	/**
	 * The SDK also has DELETE; this stub has only GET and POST.
	 */
	GET, POST
}
