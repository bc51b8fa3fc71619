/*
 * Rounds a double half up to two decimal places, so 2.345 becomes 2.35.
 */
package com.privolix.ui.widget;

import java.math.BigDecimal;

public class DoubleHelper {
	/**
	 * 求小数点后两位数
	 */
	public static double get2double(double d, int len) {
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
