// Stand-in for com.bvtech.toolslibrary (not served): a plain text view.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExtendTextView extends AppCompatTextView {

    public ExtendTextView(Context context) {
        super(context);
    }

    public ExtendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
