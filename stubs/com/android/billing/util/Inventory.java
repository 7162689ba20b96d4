/*
 * Stand-in for the in-app billing helper's Inventory: the purchases the store holds as owned.
 */
package com.android.billing.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
