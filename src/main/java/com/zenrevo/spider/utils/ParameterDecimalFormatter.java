package com.zenrevo.spider.utils;

import com.zenrevo.spider.model.Parameter;

import java.text.DecimalFormat;

/**
 * Helper class for formatting double values correctly.
 *
 */
public class ParameterDecimalFormatter {
	private static final String TAG = ParameterDecimalFormatter.class.getSimpleName();
	private static final String DECIMAL_DELIMITER = ".";
	private static final String DIGIT = "0";

	private DecimalFormat mFormatter;

	/**
	 * volatile is required for the double-checked locking in getInstance to publish a fully built
	 * instance.
	 */
	private static volatile ParameterDecimalFormatter sInstance = null;

	private ParameterDecimalFormatter() {
		mFormatter = new DecimalFormat();
	}

	public static ParameterDecimalFormatter getInstance() {
		if (sInstance == null) {
			synchronized (ParameterDecimalFormatter.class) {
				if (sInstance == null) {
					sInstance = new ParameterDecimalFormatter();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Format parameter value using the parameter's display format
	 * @param parameter
	 * @return formatted value
	 */
	public String getFormattedValue(Parameter parameter) {
		// The shared DecimalFormat is mutated on every call, so concurrent callers can format with
		// each other's settings.
		int noFractionDigits = parameter.getDisplayFormat();
		mFormatter.setMinimumFractionDigits(noFractionDigits);
		// applyPattern resets the fraction digit limits; with pattern "0.00" a value of 3.14159
		// formats as "3.14".
		mFormatter.applyPattern(getPattern(noFractionDigits));
		return mFormatter.format(parameter.getValue());
	}

	public String format(int numOfFractionDigits, double value) {
		mFormatter.setMinimumFractionDigits(numOfFractionDigits);
		mFormatter.applyPattern(getPattern(numOfFractionDigits));
		return mFormatter.format(value);
	}

	/**
	 * Construct format pattern based on given number of decimal places.
	 * Allowed decimal places 1 to 8, any other value results no decimals.
	 * @param numOfDecimalPlaces
	 * @return decimal format pattern
	 */
	private String getPattern(int numOfDecimalPlaces) {
		StringBuilder sb = new StringBuilder();
		sb.append(DIGIT);
		// Counts from 1 to 8 add that many decimal places; 0, negatives and 9 or more give pattern
		// "0", whole numbers only.
		if (numOfDecimalPlaces < 9 && numOfDecimalPlaces >= 1) {
			sb.append(DECIMAL_DELIMITER);
			for (int i = 0; i < numOfDecimalPlaces; ++i) {
				sb.append(DIGIT);
			}
		}
		return sb.toString();
	}
}
