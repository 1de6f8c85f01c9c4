/*
 * Formats byte counts as short human-readable sizes for display.
 */
package com.solviria.apkfinder;

import java.text.DecimalFormat;

public class FileSearcherUtil {
	/**将字节格式化为其他单位大小*/
	public static String byteSizeFormatter(long size) {
		// Zero is handled first because log10(0) is negative infinity.
		if (size == 0) {
			return "0b";
		}

		final String[] units = new String[] { "b", "kb", "mb", "gb"};
		double p = Math.log10(1024);
		// exponent is floor of log base 1024 of size: 1536 gives 1, printed as 1.5kb.
		int exponent = (int) (Math.log10(size) / p);
		double unitSize = Math.pow(1024, exponent);
		DecimalFormat df = new DecimalFormat("#.##");

		return df.format(size / unitSize) + units[exponent];
	}
}
