/*
 * Base activity for the app's QMUI screens: onCreate sets the status bar mode and the slide-in
 * transition, sets the layout, binds ButterKnife views and then calls initViews. Subclasses supply
 * getLayoutId and initViews, and may override shouldUseLightStatusBar. A subclass that wants
 * events calls registerEventBus, and onDestroy unregisters it and cancels the tip dialogs.
 * showLoadingDialog shows a short info tip that closes itself after one second. A result with
 * request code 1025 is routed to the overridable onPermissionBack hook.
 */
package com.zenratro.meter.two.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zenratro.meter.two.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * context and activity both point at this instance, but they are only set in onCreate, so they
     * are null before it runs.
     */
    protected Context context;
    protected Activity activity;
    private QMUITipDialog messageDialog;
    private QMUITipDialog loadingDialog;

    /**
     * Dismisses only when a dialog exists and is still showing, so the delayed call from
     * showLoadingDialog does nothing if the dialog was already closed.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * A subclass returns false to get dark status bar content instead. The value is read once in
     * onCreate, before the layout is set.
     */
    protected boolean shouldUseLightStatusBar() {
        return true;
    }

    /**
     * The isRegistered check lets subclasses call this more than once without EventBus rejecting a
     * second registration.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showLoadingDialog(View view, String str) {
        // A dialog still showing from an earlier call is closed, as only the latest one is kept.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(str);
        loadingDialog = builder.create();
        loadingDialog.show();

        // The close is posted on the given view, so that view must not be null. It closes
        // whichever loading dialog is current at that moment: a second call made 0.6 s after the
        // first is closed by the first call's timer 0.4 s later.
        view.postDelayed(this::dismissLoadingDialog, 1000);
    }


    protected void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }


    protected void onPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }


    /**
     * Plays the back animation after finishing, so leaving mirrors the push animation set in
     * onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            onPermissionBack();
        }
    }

    /**
     * Order matters here: the content view must be set before ButterKnife.bind can find views, and
     * initViews runs last so the bound fields are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldUseLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Unregistering is guarded, so activities that never called registerEventBus still pass
     * through here without error.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (null != messageDialog) {
            messageDialog.cancel();
            messageDialog = null;
        }
    }
}
