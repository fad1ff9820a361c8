/*
 * Holds the hit type names that Tracker matches on when sending and puts in the hit type
 * parameter.
 */
package com.zentania.sdk;

class HitType {
	public static final String EVENT = "event";
	public static final String APPVIEW = "appview";
	public static final String EXCEPTION = "exception";

	final Params params;

	private HitType(Params params) {
		this.params = params;
	}
}
