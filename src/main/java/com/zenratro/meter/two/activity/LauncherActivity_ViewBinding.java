package com.zenratro.meter.two.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import com.zenratro.meter.two.R;

/**
 * Binds the layout views used by LauncherActivity.
 */
public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity launcherActivity, View view) {
    // Writes the field directly, so mSplashContainer must stay non-private.
    launcherActivity.mSplashContainer = a.c(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }
}
