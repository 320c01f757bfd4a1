/*
 * Base class for the app's fragments, giving subclasses the host activity as `context`, helpers to
 * start activities, a progress dialog, a two-button alert and a typed view lookup. `context` is
 * captured in `onCreate`, so it is null until then. One `ProgressDialog` is built on the first
 * `showProgress` call and reused by later show and hide calls for the fragment's life.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public long time = System.currentTimeMillis();
    /**
     * Null until `onCreate` runs; subclasses read it from `onCreateView`, which the framework
     * calls after `onCreate`.
     */
    public Context context;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by `onCreate`, so `getActivity()` returns the host here.
        context = getActivity();

    }

    /**
     * Empty default, so subclasses only override it when they handle clicks.
     */
    @Override
    public void onClick(View view) {

    }

    @SuppressWarnings("unused")
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    @SuppressWarnings("unused")
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        // The one-argument overload passes null, which starts the activity with no extras.
        if (pBundle != null) intent.putExtras(pBundle);
        startActivity(intent);
    }

    /**
     * 初始化滚动对话框
     */
    public void showProgress() {
        // Cancelable by default.
        showProgress(true);
    }

    public void showProgress(boolean isCancelable) {
        // `isCancelable` is applied only when the dialog is first built: after
        // `showProgress(false)`, a later `showProgress(true)` reuses the non-cancelable dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(isCancelable);
            mProgressDialog.setMessage("请稍候...");
        }

        // The check keeps repeated calls from showing it twice, so one `hideProgress` is enough to
        // close it.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing if the dialog was never built or is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener onClickButtonListener1,
                                   DialogInterface.OnClickListener onClickButtonListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);

        // Each button is added only when its listener is non-null; with both null the dialog has
        // no buttons.
        if (onClickButtonListener1 != null)
            builder.setPositiveButton("确定", onClickButtonListener1);
        if (onClickButtonListener2 != null)
            builder.setNegativeButton("取消", onClickButtonListener2);
        builder.create().show();
    }

    /**
     * 简单的集成findviewbyid方法
     */
    public <T extends View> T getView(View view, int id) {
        // Searches the given view, not the fragment's root. `T` is inferred from the assignment,
        // so a wrong type fails with `ClassCastException` at the call site.
        return view.findViewById(id);
    }


}
