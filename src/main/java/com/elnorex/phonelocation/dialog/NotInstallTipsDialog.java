package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.elnorex.phonelocation.R;

/**
 * Says the number has not installed the app (no account), so it cannot be located.
 */
public class NotInstallTipsDialog extends Dialog {

    public NotInstallTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_not_install);
        // The only button just closes the dialog; no callback reaches the caller.
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
