// Stand-in for com.bvtech.toolslibrary (not served): a click listener behind a short shrink-and-grow animation.
package com.bvtech.toolslibrary.Utility;

import android.view.View;

public class ViewUtility {

    public static void shrinkExpandAnimation(final View view, final float shrinkPercent, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.animate().scaleX(shrinkPercent).scaleY(shrinkPercent).setDuration(80)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                v.animate().scaleX(1f).scaleY(1f).setDuration(80);
                            }
                        });
                listener.onClick(v);
            }
        });
    }
}
