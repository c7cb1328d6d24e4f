// Stand-in for com.bvtech.toolslibrary (not served): a CoordinatorLayout that remembers where it was last touched.
package com.bvtech.toolslibrary.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ExtendCoordinatorLayout extends CoordinatorLayout {
    private int xPoint, yPoint;

    public ExtendCoordinatorLayout(Context context) {
        super(context);
    }

    public ExtendCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            xPoint = (int) ev.getX();
            yPoint = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getXPoint() {
        return xPoint;
    }

    public int getYPoint() {
        return yPoint;
    }
}
