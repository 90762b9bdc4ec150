/*
 * A swipe-to-reveal row for a RecyclerView. The first child is measured at full width, and the
 * second is laid out just past the right edge. The row reveals it by scrolling its own content,
 * with scrollX running from 0 up to the second child's width. The nested listener, attached to the
 * RecyclerView, finds the touched row on each down and shuts any other open row. It takes over
 * horizontal drags past the touch slop and snaps the row open or shut on release. Each row needs
 * at least two children, because measure and layout read both without a check.
 */
package com.belderix.tcsmart.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑删除的列表项:第一个子View是内容,占满宽度;第二个是删除按钮,排在内容右侧,左滑时露出
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size in every mode, so the row is as wide as the parent
        // allows.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0), menu = getChildAt(1);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        // The row height follows the content's measured height within the parent's limit. The menu
        // is then forced to exactly that height.
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        // The menu keeps its own requested width, capped at the row's width.
        menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        // The menu starts at x = width, outside the visible area until scrollX grows. For example,
        // a 1080 px row with a 200 px menu places it at 1080 to 1280.
        getChildAt(1).layout(width, 0, width + getChildAt(1).getMeasuredWidth(), height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 被回收的项复用前先关闭
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    private int menuWidth() {
        // Uses the laid-out width, so it is 0 before the first layout.
        return getChildAt(1).getWidth();
    }

    /**
     * 加在RecyclerView上:左滑打开、右滑关闭;点击打开项的内容或按下其他项时关闭打开的项
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Distance in pixels a finger must travel before a move counts as a horizontal drag.
         */
        private final int touchSlop;
        /**
         * Row under the current gesture. It is null when the gesture hit no row or was spent
         * closing other rows.
         */
        private SwipeItemLayout touching;
        private float downX, downY;
        /**
         * The row's scrollX at touch down, so a drag on an already open row continues from its
         * open position.
         */
        private int startScroll;
        /**
         * Becomes true once a move qualifies as a drag, and only then does onTouchEvent act.
         */
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(x, y);
                    touching = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downX = x;
                    downY = y;
                    dragging = false;
                    boolean closed = false;
                    // Every other row still scrolled open is shut on this down.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View v = rv.getChildAt(i);
                        if (v != touching && v.getScrollX() != 0) {
                            v.scrollTo(0, 0);
                            closed = true;
                        }
                    }
                    if (closed) {
                        // 这次按下只用来关闭其他项
                        touching = null;
                        return true;
                    }
                    if (touching != null) {
                        startScroll = touching.getScrollX();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move becomes a drag only when horizontal travel exceeds both the slop and
                    // the vertical travel, so vertical list scrolling still reaches the
                    // RecyclerView.
                    if (touching != null && !dragging && Math.abs(x - downX) > touchSlop
                            && Math.abs(x - downX) > Math.abs(y - downY)) {
                        dragging = true;
                        // Keeps the RecyclerView's parent from intercepting the rest of this
                        // horizontal gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        // Applies this first move at once. Returning true sends the later events
                        // to onTouchEvent.
                        onTouchEvent(rv, e);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 点击打开项的内容(不是删除按钮)时关闭它
                    if (touching != null && touching.getScrollX() != 0
                            && downX < touching.getRight() - touching.getScrollX()) {
                        // With a 1080 px row open by 200, the content ends at 880. A tap at x 500
                        // closes the row; one at x 900 lands on the button and is not intercepted.
                        touching.scrollTo(0, 0);
                        touching = null;
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touching == null || !dragging) {
                return;
            }
            int max = touching.menuWidth();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises the scroll. Starting from 0, a drag from x 600
                    // to x 450 gives 150, which is then clamped to between 0 and the menu width.
                    int scroll = (int) (startScroll + downX - e.getX());
                    touching.scrollTo(Math.max(0, Math.min(max, scroll)), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 超过删除按钮一半宽度则打开,否则关闭
                    touching.scrollTo(touching.getScrollX() > max / 2 ? max : 0, 0);
                    // Clearing the row and the flag makes later events a no-op until the next
                    // down.
                    touching = null;
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
