/*
 * Lists the columns of the MiniApps table, each with its cursor position and SQL column type.
 */
package com.zentania.sdk;

enum MiniAppColumn {
	APP_ID(0, "NUMERIC PRIMARY KEY"), 
	CLASS_NAME(1, "TEXT"), 
	ICON(2, "BLOB"),
	APP_DATA(3, "BLOB"), // marshalled extras bundle
	PACKAGE_NAME(4, "TEXT"),
	MINI_APP_TYPE(5, "INTEGER"),
	NOTIFICATION_BADGE_NUM(6, "INTEGER"),
	CONTENT_TITLE(7, "TEXT"),
	CONTENT_TEXT(8, "TEXT"),
	DATE_WHEN(9, "NUMERIC"),
	LED_ARGB(10, "INTEGER"),
	LED_OFF_MS(11, "INTEGER"),
	LED_ON_MS(12, "INTEGER"),
	SOUND(13, "TEXT"),
	VIBRATE(14, "TEXT"),
	NOTIFICATION_ID(15, "INTEGER"),
	DATE_ADDED(16, "NUMERIC"),
	DATE_LAST_NOTIFIED(17, "NUMERIC"),
	IS_VISIBLE_ON_FULL_SCREEN(18, "INTEGER"),
	IS_DISMISSIBLE(19, "INTEGER"),
	FILTER_LIST_TYPE(20, "INTEGER"),
	FILTERS(21, "TEXT"),
	BUBBLE_BACKGROUND_COLOR(22, "INTEGER"),
	NOTIFICATION_TEXT(23, "TEXT"),
	CONTENT_INTENT(24, "TEXT"),
	ICON_OPACITY(25, "INTEGER"),
	BUBBLE_SIZE(26, "INTEGER"),
	LOCK_SCREEN_AVAILABILITY(27, "INTEGER"),
	NOTIFICATION_SNOOZE_DURATION(28, "NUMERIC")
	;
	
	/**
	 * Must equal the constant's declaration position, because onCreate lays columns out in
	 * values() order and the reader fetches each value at this index; a new column goes last, with
	 * the next number.
	 */
	int index;
	String sqlType;
	private MiniAppColumn(int index, String sqlType) {
		this.index = index;
		this.sqlType = sqlType;
	}
}
