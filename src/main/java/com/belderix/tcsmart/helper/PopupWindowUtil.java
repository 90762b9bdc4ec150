/*
 * Computes screen coordinates that place a popup under an anchor, or above it when there is no
 * room.
 */
package com.belderix.tcsmart.helper;

import android.view.View;

public class PopupWindowUtil {

    /**
     * 计算弹窗位置(配合showAtLocation的TOP|START):在anchor下方,下方放不下则在上方,右边与anchor右边对齐
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // Measuring with unspecified specs gives the content's natural size before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = contentView.getMeasuredHeight();
        int screenH = anchor.getResources().getDisplayMetrics().heightPixels;
        // Subtracting the popup width aligns the right edges. It can go negative when the popup is
        // wider than the anchor's right edge.
        int x = loc[0] + anchor.getWidth() - contentView.getMeasuredWidth();
        int below = loc[1] + anchor.getHeight();
        // Anchor at y 1800 and 100 tall, popup 300 tall, screen 1920: 1900 + 300 exceeds 1920, so
        // y is 1500, above the anchor.
        return new int[]{x, below + h > screenH ? loc[1] - h : below};
    }
}
