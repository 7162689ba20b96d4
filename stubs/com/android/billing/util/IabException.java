/*
 * Stand-in for the in-app billing helper's IabException: a failed billing call and its result.
 */
package com.android.billing.util;

public class IabException extends Exception {
	IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}

	public IabResult getResult() {
		return mResult;
	}
}
