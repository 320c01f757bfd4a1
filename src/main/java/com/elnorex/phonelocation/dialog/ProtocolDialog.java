package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.elnorex.phonelocation.R;

/**
 * Asks the user to agree to the user agreement. Either button closes the dialog before its
 * callback runs.
 */
public class ProtocolDialog extends Dialog {
    private OnClickListener listener;

    public ProtocolDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        // When cancelable is false, back and outside touches do nothing, so the user has to press
        // a button.
        setCancelable(cancelable);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            // setListener must be called before a button is pressed, because the listener is
            // called unchecked.
            listener.onOk();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onCancel();

        void onOk();
    }
}
