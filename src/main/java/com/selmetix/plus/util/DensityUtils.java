/*
 * Converts dp to pixels with the context's display metrics; at xhdpi (density 2), 10 dp gives 20
 * px.
 */
package com.selmetix.plus.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static float dpToPixels(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
