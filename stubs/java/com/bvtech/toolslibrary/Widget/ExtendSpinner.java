// Stand-in for com.bvtech.toolslibrary (not served): a spinner whose entries come from the layout.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class ExtendSpinner extends AppCompatSpinner {

    public ExtendSpinner(Context context) {
        super(context);
    }

    public ExtendSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
