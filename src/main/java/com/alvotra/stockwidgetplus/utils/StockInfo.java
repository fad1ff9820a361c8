/*
 * Holds one stock quote as public string fields that start empty rather than null, with a helper
 * that rounds numbers for display and a toString that writes out every field.
 */
package com.alvotra.stockwidgetplus.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StockInfo {

	public String stockNumber = "";
	public String stockName = "";
	public String currentDealPrice = "";

	public String div = "";
	public String divPercent = "";
	public String lastDealPrice = "";
	public String yesterdayPrice = "";
	public String todayLow = "";
	public String todayHigh = "";
	public String lowestPrice = "";
	public String maxPrice = "";
	public String webPrefix = "";
	public String volume = "";

	/**
	 * Rounds half-up to the requested places through BigDecimal, then always prints two places:
	 * formatDecimal(1.236, 1) rounds to 1.2 and returns 1.20, while a negative place count throws
	 * IllegalArgumentException. String.format uses the default locale, so the decimal separator
	 * can vary.
	 */
	public static String formatDecimal(double number, int decimal) {
		if (decimal < 0)
			throw new IllegalArgumentException();
		BigDecimal bd = BigDecimal.valueOf(number);
		bd = bd.setScale(decimal, RoundingMode.HALF_UP);
		number = bd.doubleValue();
		return String.format("%.2f", number);
	}

	@Override
	public String toString() {
		// Writes one name = value line per field, each ending in a space and a newline.
		StringBuffer buf = new StringBuffer();
		buf.append("stockNumber = " + stockNumber + " \n");
		buf.append("stockName = " + stockName + " \n");
		buf.append("lastDealPrice = " + lastDealPrice + " \n");
		buf.append("yesterdayPrice = " + yesterdayPrice + " \n");
		buf.append("currentDealPrice = " + currentDealPrice + " \n");
		buf.append("div = " + div + " \n");
		buf.append("divPercent = " + divPercent + " \n");
		buf.append("todayLow = " + todayLow + " \n");
		buf.append("todayHigh = " + todayHigh + " \n");
		buf.append("lowestPrice = " + lowestPrice + " \n");
		buf.append("maxPrice = " + maxPrice + " \n");
		buf.append("webPrefix = " + webPrefix + " \n");
		buf.append("volume = " + volume + " \n");

		return buf.toString();
	}

}
