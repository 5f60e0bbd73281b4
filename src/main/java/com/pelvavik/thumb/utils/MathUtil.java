/*
 * Formats numbers with a fixed count of decimals, with a String overload for sizes written like
 * "12.5MB". It also parses strings into numbers, logging any failure and falling back to zero.
 */
package com.pelvavik.thumb.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtil {
	private static final String TAG = "MathUtil";
	
	/**
	 * Formats resource with up to dot fraction digits using a US-locale NumberFormat, then
	 * pads with zeros. Example: 3.0 with dot 2 formats as "3" and comes back "3.00"; 3.5 becomes
	 * "3.50".
	 */
	public static String subFloatByDot(double resource, int dot) {
		// Locale.US keeps the decimal separator a period, which the indexOf(".") checks below rely
		// on.
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		String foramt = "";
		
		int i = 0;
		for (i = 0; i < dot; i++) {
			foramt = foramt + "#";
		}
		format.applyPattern("####."+foramt);
		String result = format.format(resource);
		int dotIndex = result.indexOf(".");
		// No period appears when the rounded fraction is zero, e.g. 3.001 with dot 2 formats as
		// "3" and comes back as "3.00".
		if(dotIndex == -1) {
			result = result + ".";
			for(i = 0; i < dot; i++) {
				result = result + "0";
			}
			return result;
		}
		String temp = result.substring(dotIndex+1);
		if(temp.length() < dot) {
			result = result + "0";
		}
		
		return result;
	}
	
	/**
	 * Parses only the text before the first "M", so "12.5MB" with dot 2 gives "12.50MB". An
	 * unparseable prefix, including an empty one, returns the input unchanged.
	 */
	public static String subFloatByDot(String resource, int dot) {
		String regexString = "M";
		String[] parts = resource.split(regexString);
		double temp = 0;
		try {
			temp = Double.parseDouble(parts[0]);
		} catch(java.lang.NumberFormatException e) {
			return resource;
		}
		
		resource = subFloatByDot(temp, dot) + "MB";
		return resource;
	}
	
	/**
	 * Returns 0 for null or malformed input, the same as for "0", so callers cannot tell a failure
	 * from zero; the other stringTo methods behave alike.
	 */
	public static long stringToLong(String str) {
		long result = 0;
		try {
			result = Long.parseLong(str);
		} catch (Exception e) {
			Log.e(TAG, "stringToLong, ", e);
		}
		return result;
	}
	
	public static double stringTodouble(String str) {
		double result = 0.0;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {
			Log.e(TAG, "stringTodouble, ", e);
		}
		return result;
	}
	
	public static float stringToFloat(String str) {
		float result = 0f;
		try {
			result = Float.parseFloat(str);
		} catch (Exception e) {
			Log.e(TAG, "stringToFloat, ", e);
		}
		return result;
	}
	
	public static int stringToInt(String str) {
		int result = 0;
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {
			Log.e(TAG, "stringToInt, ", e);
		}
		return result;
	}
}
