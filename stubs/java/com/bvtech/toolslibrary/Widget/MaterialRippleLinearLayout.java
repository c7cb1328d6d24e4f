// Stand-in for com.bvtech.toolslibrary (not served): a clickable LinearLayout with the platform's ripple.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class MaterialRippleLinearLayout extends LinearLayout {

    public MaterialRippleLinearLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true))
            setBackgroundResource(value.resourceId);
        setClickable(true);
    }
}
