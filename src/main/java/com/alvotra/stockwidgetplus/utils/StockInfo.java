package com.alvotra.stockwidgetplus.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StockInfo {

	/**
	 * Every field starts as an empty string, so toString never prints "null" for a field that was
	 * not set.
	 */
	public String mStockNumber = "";
	public String mStockName = "";
	public String mCurrentDealPrice = "";

	public String mDiv = "";
	public String mDivPercent = "";
	public String mLastDealPrice = "";
	public String mTodayLow = "";
	public String mTodayHigh = "";
	public String mLowestPrice = "";
	public String mMaxPrice = "";
	public String mWebPrefix = "";
	public String mVolume = "";

	/**
	 * Rounds half-up to the given number of places, but the result is always printed with two
	 * decimals: (2.345, 2) gives "2.35" and (2.345, 1) gives "2.30". A negative place count throws
	 * IllegalArgumentException.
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
		StringBuffer buf = new StringBuffer();
		buf.append("mStockNumber = " + mStockNumber + " \n");
		buf.append("mStockName = " + mStockName + " \n");
		buf.append("mLastDealPrice = " + mLastDealPrice + " \n");
		buf.append("mCurrentDealPrice = " + mCurrentDealPrice + " \n");
		buf.append("mDiv = " + mDiv + " \n");
		buf.append("mDivPercent = " + mDivPercent + " \n");
		buf.append("mTodayLow = " + mTodayLow + " \n");
		buf.append("mTodayHigh = " + mTodayHigh + " \n");
		buf.append("mLowestPrice = " + mLowestPrice + " \n");
		buf.append("mMaxPrice = " + mMaxPrice + " \n");
		buf.append("mWebPrefix = " + mWebPrefix + " \n");
		buf.append("mVolume = " + mVolume + " \n");

		return buf.toString();
	}

}
