/*
 * Fragment counterpart of the base activity for QMUI fragments. onCreateView inflates getLayoutId,
 * binds ButterKnife, then calls onInitData and onInitViews. onViewCreated runs onFirstLoad only
 * the first time for each instance. It has the same EventBus registration, self-closing info tip
 * and request-code-1025 hook as the activity, and cleans them up in onDestroy.
 */
package com.zenratro.meter.two.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    /**
     * This is an instance field, so it is reset only when a new fragment object is made, not when
     * the same fragment's view is created again.
     */
    private boolean firstLoad = true;
    private QMUITipDialog pendingDialog;
    private QMUITipDialog loadingDialog;

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected View onCreateView() {
        // The layout is inflated with a null parent, so it is not attached to any container here;
        // QMUIFragment places the returned view.
        View contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, contentView);

        // Data setup runs before view setup, and both run after binding, so onInitViews can use
        // bound views and data prepared in onInitData.
        onInitData();
        onInitViews();

        return contentView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The view can be created again for the same fragment, and the flag keeps onFirstLoad to
        // the first time.
        if (firstLoad) {
            onFirstLoad();
            firstLoad = false;
        }
    }

    protected abstract int getLayoutId();

    protected void onInitViews() {
    }

    protected void onInitData() {
    }

    protected void onFirstLoad() {
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showLoadingDialog(View view, String str) {
        // A dialog still showing from an earlier call is closed, as only the latest one is kept.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(str);
        loadingDialog = builder.create();
        loadingDialog.show();

        // Closes whichever loading dialog is current one second later. The view must not be null,
        // because the close is posted on it.
        view.postDelayed(this::dismissLoadingDialog, 1000);
    }


    protected void onPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            onPermissionBack();
        }
    }

    /**
     * Unregistering is guarded, so fragments that never called registerEventBus pass through
     * safely. Both dialogs are cancelled and dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (null != pendingDialog) {
            pendingDialog.cancel();
            pendingDialog = null;
        }
    }

}
