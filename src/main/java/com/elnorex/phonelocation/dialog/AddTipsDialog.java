package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.elnorex.phonelocation.R;

/**
 * Says the number is not a friend yet and offers to add it. Either button closes the dialog
 * before its callback runs.
 */
public class AddTipsDialog extends Dialog {
    private OnClickListener onClickListener;

    public AddTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_tips);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            // A listener must be set before a button is pressed. dismiss() runs first, so the
            // callback can open another dialog.
            onClickListener.onOk();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            onClickListener.onCancel();
        });
    }

    /**
     * Returns this so setup chains straight into show().
     */
    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
