package com.oc.ixrotra.kittenPark;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Holds the analytics instance that AppActivity creates and FireBaseAnalytics logs through. */
public class fireBase {
	public static FirebaseAnalytics mFirebaseAnalytics;
}
