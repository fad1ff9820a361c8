/*
 * Holds the Measurement Protocol parameter keys and the collect URL that Tracker uses to build
 * form posts; it cannot be instantiated.
 */
package com.zentania.sdk;

class Params {
	public static final String PROTOCOL_VERSION = "v";
	public static final String TRACKING_ID = "tid";
	public static final String CLIENT_ID = "cid";
	public static final String APP_NAME = "an";
	public static final String APP_VERSION = "av";
	public static final String ANONYMIZE_IP = "aip";
	public static final String SCREEN_RESOLUTION = "sr";
	public static final String HIT_TIME = "ht";
	/**
	 * Tracker sets this to the milliseconds between the hit's timestamp and the moment its
	 * parameters are built.
	 */
	public static final String QUEUE_TIME = "qt";
	/**
	 * Each post gets a fresh value, the hash code of a random UUID.
	 */
	public static final String CACHE_BUSTER = "z";
	/**
	 * Its value is one of the HitType names.
	 */
	public static final String HIT_TYPE = "t";

	public static final String EVENT_CATEGORY = "ec";
	public static final String EVENT_ACTION = "ea";
	public static final String EVENT_LABEL = "el";
	public static final String EVENT_VALUE = "ev";

	/**
	 * Used on its own, without a number, to carry the screen name of an appview hit.
	 */
	public static final String CUSTOM_DIM = "cd";
	public static final String SESSION_CONTROL = "sc";
	/**
	 * These two are values for SESSION_CONTROL, not parameter keys.
	 */
	public static final String SESSION_START = "start";
	public static final String SESSION_END = "end";

	public static final String EXCEPTION_DESCRIPTION = "exd";
	public static final String EXCEPTION_FATAL = "exf";

	public static final String NON_INTERACTION = "ni";
	public static final String USER_LANGUAGE = "ul";

	/**
	 * Tracker fills cd1 with the hit's orientation, cd2 with its SDK version, and cd3 to cd5 with
	 * device values it cached at startup.
	 */
	public static final String CUSTOM_DIM_1 = "cd1";
	public static final String CUSTOM_DIM_2 = "cd2";
	public static final String CUSTOM_DIM_3 = "cd3";
	public static final String CUSTOM_DIM_4 = "cd4";
	public static final String CUSTOM_DIM_5 = "cd5";

	/**
	 * The Google Analytics collect url.
	 */
	public static final String COLLECT_URL = "http://www.google-analytics.com/collect";

	private Params() {
	}
}
