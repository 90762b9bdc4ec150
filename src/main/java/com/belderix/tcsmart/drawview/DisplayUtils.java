/*
 * Converts dp to pixels using the screen density.
 */
package com.belderix.tcsmart.drawview;

import android.content.Context;

public class DisplayUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2pxs(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.75 gives
        // 17.5, which becomes 18.
        return (int) (dp2px(context, dp) + 0.5f);
    }
}
