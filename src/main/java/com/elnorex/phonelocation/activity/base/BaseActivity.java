package com.elnorex.phonelocation.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of the app's screens: sets layoutId() as the content, then calls initView(). Owns one
 * reusable progress dialog.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, so subclasses can use it there.
        context = this;
        setContentView(layoutId());
        // Runs after setContentView, so subclasses can call findViewById in initView.
        initView();
    }

    protected abstract int layoutId();

    protected abstract void initView();

    /**
     * Shows the action bar's up arrow, which closes the screen.
     */
    protected void showBack() {
        // Requires an action bar; getSupportActionBar() returns null under a theme without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgress() {
        // Created lazily once, then reused for every call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候...");
        }
        // Shown only when hidden, so repeated showProgress calls are harmless.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
