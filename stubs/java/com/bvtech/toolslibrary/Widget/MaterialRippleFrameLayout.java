// Stand-in for com.bvtech.toolslibrary (not served): a clickable FrameLayout with the platform's ripple.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class MaterialRippleFrameLayout extends FrameLayout {

    public MaterialRippleFrameLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true))
            setBackgroundResource(value.resourceId);
        setClickable(true);
    }
}
