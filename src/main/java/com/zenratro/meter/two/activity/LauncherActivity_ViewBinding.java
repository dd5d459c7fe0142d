/*
 * Butter Knife binding for LauncherActivity. The constructor finds the required splash container
 * by id and assigns it to the activity field. unbind clears both the field and the target.
 */
package com.zenratro.meter.two.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenratro.meter.two.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity launcherActivity, View view) {
    target = launcherActivity;
    launcherActivity.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mSplashContainer = null;
    target = null;
  }
}
