// Stand-in for MPAndroidChart 2.x (not served): Utils, the number formatting the marker views use.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class Utils {

    /** number with digitCount decimals, grouped in thousands when separateThousands is set. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(number);
    }
}
