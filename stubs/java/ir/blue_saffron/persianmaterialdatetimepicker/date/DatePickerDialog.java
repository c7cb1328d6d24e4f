// Stand-in for ir.blue_saffron:persianmaterialdatetimepicker (not served): a dialog to pick a Persian date
// (month 0-based, as the library gives it); month lengths come from com.github.mfathi91's calendar.
package ir.blue_saffron.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.github.mfathi91.time.PersianDate;

public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, month, day;
    private Typeface typeface;
    private boolean themeDark;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, Typeface typeface) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.typeface = typeface;
        return dialog;
    }

    /**
     * Only the background turns dark gray in this stub, whereas the library's dark theme recolors
     * the whole dialog.
     */
    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stub builds three number wheels inside an AlertDialog, whereas the library's dialog
        // shows a month calendar grid with a year list.
        LinearLayout layout = new LinearLayout(getContext());
        yearPicker = picker(layout, year - 50, year + 50, year);
        monthPicker = picker(layout, 1, 12, month + 1);
        dayPicker = picker(layout, 1, 31, day);
        NumberPicker.OnValueChangeListener lengthOfMonth = (picker, oldVal, newVal) ->
                dayPicker.setMaxValue(PersianDate.of(yearPicker.getValue(), monthPicker.getValue(), 1).lengthOfMonth());
        yearPicker.setOnValueChangedListener(lengthOfMonth);
        monthPicker.setOnValueChangedListener(lengthOfMonth);
        lengthOfMonth.onValueChange(monthPicker, 0, 0);
        if (themeDark)
            layout.setBackgroundColor(Color.DKGRAY);
        return new AlertDialog.Builder(getContext())
                .setView(layout)
                .setPositiveButton("تایید", (DialogInterface d, int which) ->
                        listener.onDateSet(this, yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue()))
                .setNegativeButton("انصراف", null)
                .create();
    }

    private NumberPicker picker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }


    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}
