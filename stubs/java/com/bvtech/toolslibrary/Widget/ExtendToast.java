// Stand-in for com.bvtech.toolslibrary (not served): a Toast with the given text, typeface and gravity; the caller shows it.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ExtendToast extends Toast {
    private static final int COLOR_ERROR = 0xFFD32F2F, COLOR_DONE = 0xFF388E3C, COLOR_WARNING = 0xFFF57C00, COLOR_NOTIFY = 0xFF1976D2;

    public ExtendToast(Context context) {
        super(context);
    }

    private static ExtendToast make(Context context, String text, Typeface typeface, int gravity, int color) {
        ExtendToast toast = new ExtendToast(context);
        TextView view = new TextView(context);
        view.setId(android.R.id.message);
        view.setTypeface(typeface);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        toast.setText(text);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }

    public static ExtendToast toastError(Context context, String text, Typeface typeface) {
        return toastError(context, text, typeface, Gravity.BOTTOM);
    }

    public static ExtendToast toastError(Context context, String text, Typeface typeface, int gravity) {
        return make(context, text, typeface, gravity, COLOR_ERROR);
    }

    public static ExtendToast toastDone(Context context, String text, Typeface typeface, int gravity) {
        return make(context, text, typeface, gravity, COLOR_DONE);
    }

    public static ExtendToast toastWarning(Context context, String text, Typeface typeface, int gravity) {
        return make(context, text, typeface, gravity, COLOR_WARNING);
    }

    public static ExtendToast toastNotify(Context context, String text, Typeface typeface) {
        return toastNotify(context, text, typeface, Gravity.BOTTOM);
    }

    public static ExtendToast toastNotify(Context context, String text, Typeface typeface, int gravity) {
        return make(context, text, typeface, gravity, COLOR_NOTIFY);
    }
}
