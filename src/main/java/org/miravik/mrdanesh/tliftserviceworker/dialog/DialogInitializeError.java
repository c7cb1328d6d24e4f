/*
 * Shows a dialog built from an inflated error layout, with a retry button and an exit button. Each
 * button passes its tap to the DialogCallback given through setCallback and then dismisses the
 * dialog. Every constructor runs init, so the buttons are wired however the dialog is created.
 */
package org.miravik.mrdanesh.tliftserviceworker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.miravik.mrdanesh.tliftserviceworker.R;

public class DialogInitializeError extends AlertDialog {
    /**
     * Listener that both buttons call; it must be set through setCallback before either button is
     * tapped, because both click handlers call it directly.
     */
    private DialogCallback callBack;

    public DialogInitializeError(Context context) {
        super(context);
        init(context);
    }

    protected DialogInitializeError(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected DialogInitializeError(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Returns this so the callback can be chained onto construction, as in new
     * DialogInitializeError(context).setCallback(cb).show().
     */
    public DialogInitializeError setCallback(DialogCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.dialog_error_init, null);

        setView(view);

        view.findViewById(R.id.btn_dialog_errorInit_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it still sees the dialog showing.
                callBack.onRetry();
                dismiss();
            }
        });

        view.findViewById(R.id.btn_dialog_errorInit_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onExit();
                dismiss();
            }
        });
    }

    public interface DialogCallback {
        void onRetry();

        void onExit();
    }
}
