package org.miravik.mrdanesh.tliftserviceworker.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.miravik.mrdanesh.tliftserviceworker.R;

/**
 * A dialog that shows an AVLoadingIndicatorView and a message.
 */
public class AVLoadingIndicatorDialog extends AlertDialog {
    private TextView mMessageView;

    public AVLoadingIndicatorDialog(Context context, Typeface typeface) {
        super(context);

        // inflate the AVLoadingIndicatorView dialog layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a null root, layout attributes on the layout's top view are not applied; the dialog
        // supplies the container through setView.
        View view = inflater.inflate(R.layout.layout_progress_avld, null);
        mMessageView = view.findViewById(R.id.message);
        mMessageView.setTypeface(typeface);
        setView(view);
    }

    /**
     * Only null or a String equal to "" hides the message; an empty CharSequence of another type
     * leaves the view visible with empty text.
     */
    @Override
    public void setMessage(CharSequence message) {
        // show/hide the message view according to what text we have
        if (message == null || message.equals("")) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(message);
        }
    }

    public void setTypeface(Typeface typeface) {
        // set the typeface of the message text
        mMessageView.setTypeface(typeface);
    }
}
