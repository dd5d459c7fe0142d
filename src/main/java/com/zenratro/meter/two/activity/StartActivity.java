/*
 * Entry screen that lets the privacy dialog decide whether the app continues. If the dialog is
 * shown, accepting opens LauncherActivity and declining closes the app's start screen. If the
 * dialog is not shown, LauncherActivity opens at once. In every branch this activity finishes
 * itself, so Back does not return to it.
 */
package com.zenratro.meter.two.activity;

import android.content.Intent;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.base.BaseActivity;
import com.zenratro.meter.two.dialog.PrivacyDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        boolean shown = PrivacyDialog.showIfFirstLaunch(this,
                new PrivacyDialog.OnPrivacyListener() {
                    @Override
                    public void onAccept() {
                        startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                        finish();
                    }

                    @Override
                    public void onDecline() {
                        finish();
                    }
                });
        // A false result means no dialog is waiting for an answer, so the app goes straight on to
        // LauncherActivity.
        if (!shown) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
