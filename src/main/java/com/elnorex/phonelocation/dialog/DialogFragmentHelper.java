package com.elnorex.phonelocation.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.widget.EditText;

/**
 * The app's small dialogs. Results come back through one-method listeners; the edit dialogs
 * answer only on their confirm button, with the trimmed text.
 */
public class DialogFragmentHelper {

    /**
     * Starts with an empty field; the hint shows until the user types.
     */
    public static void showEditDialog(Activity activity, String title, String hint, IDialogResultListener<String> listener) {
        showEditTextDialog(activity, title, hint, "", listener);
    }

    /**
     * An edit dialog for a phone number.
     */
    public static void showEditNumDialog(Activity activity, String title, IDialogResultListener<String> listener) {
        // The phone input type brings up a number pad, but nothing checks that the text is a
        // number.
        EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint("请输入手机号码");
        showEdit(activity, title, editText, listener);
    }

    public static void showEditTextDialog(Activity activity, String title, String hint, String text, IDialogResultListener<String> listener) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setText(text);
        showEdit(activity, title, editText, listener);
    }

    /**
     * The cancel button has no listener, so it only closes the dialog and the result listener
     * never runs. On confirm the text may be empty.
     */
    private static void showEdit(Activity activity, String title, EditText editText, IDialogResultListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle(title).setView(editText)
                .setPositiveButton("确定", (dialog, which) -> listener.onDataResult(editText.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A list of the given strings; the listener gets the chosen string's id.
     */
    public static void showListAlertDialog(Activity activity, int[] stringIds, IDialogResultListener<Integer> listener) {
        // The string ids are resolved before the dialog is shown. A click hands back the id at the
        // clicked position, not the text.
        String[] items = new String[stringIds.length];
        for (int i = 0; i < stringIds.length; i++) {
            items[i] = activity.getString(stringIds[i]);
        }
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> listener.onDataResult(stringIds[which]))
                .show();
    }

    /**
     * A confirm/cancel question. The listener gets the pressed button's DialogInterface value
     * (BUTTON_POSITIVE = -1 confirms); cancelListener runs when the dialog is cancelled (back or
     * outside touch, when cancelable).
     */
    public static void showConfirmDialog(FragmentManager fragmentManager, String message, IDialogResultListener<Integer> listener,
                                         boolean cancelable, OnDialogCancelListener cancelListener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.message = message;
        fragment.listener = listener;
        fragment.cancelListener = cancelListener;
        // This flag controls back and outside touches. When it is false, cancelListener never
        // runs.
        fragment.setCancelable(cancelable);
        fragment.show(fragmentManager, "ConfirmDialogFragment");
    }

    public static class ConfirmDialogFragment extends DialogFragment {
        private String message;
        private IDialogResultListener<Integer> listener;
        private OnDialogCancelListener cancelListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Both buttons share one handler, and the listener tells them apart by which (-1
            // positive, -2 negative). A button press is not a cancel, so onCancel does not run.
            DialogInterface.OnClickListener onClick = (dialog, which) -> listener.onDataResult(which);
            return new AlertDialog.Builder(getActivity()).setMessage(message)
                    .setPositiveButton("确定", onClick)
                    .setNegativeButton("取消", onClick)
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancelListener must be non-null whenever the dialog is cancelable, because it is
            // called unchecked here.
            super.onCancel(dialog);
            cancelListener.onCancel();
        }
    }

    /**
     * Results come from the dialogs' click handlers, so they arrive on the main thread.
     */
    public interface IDialogResultListener<T> {
        void onDataResult(T result);
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }
}
