// Stand-in for com.bvtech.toolslibrary (not served): an EditText that reports its text changes and key presses.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendEditText extends AppCompatEditText {
    private OnKeyboardEventListener keyboardEventListener;

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangeListener(final OnTextChangeListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(ExtendEditText.this, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnKeyboardEventListener(OnKeyboardEventListener listener) {
        keyboardEventListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyboardEventListener != null)
            keyboardEventListener.onKeyDown(this);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyboardEventListener != null)
            keyboardEventListener.onKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }

    public interface OnTextChangeListener {
        void onTextChanged(View v, String text);
    }

    public interface OnKeyboardEventListener {
        void onKeyDown(View v);

        void onKeyUp(View v);
    }
}
