/*
 * Feedback screen with a titled top bar whose back button finishes the activity. The submit
 * image's click handler shows a "提交成功！" toast and then finishes; it does not read or send anything
 * in this code. Views are looked up through findViewCached, which caches findViewById results by
 * id.
 */
package com.zenratro.meter.two.activity;

import android.view.View;
import android.widget.ImageView;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
  private HashMap<Integer, View> viewCache;

  /**
   * Static helper that lets the anonymous click listener reach showToast.
   */
  public static final void showMessage(FeedbackActivity activity, String invitationMessage) {
    activity.showToast(invitationMessage);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feedback;
  }

  @Override
  protected void initViews() {
    ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("意见反馈");
    ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        FeedbackActivity.this.finish();
      }
    });
    ((ImageView) findViewCached(ViewIds.submit)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        FeedbackActivity.showMessage(FeedbackActivity.this, "提交成功！");
        FeedbackActivity.this.finish();
      }
    });
  }

  @Override
  protected boolean shouldUseLightStatusBar() {
    // Returns false for this screen's status bar style.
    return false;
  }

  /**
   * Stores nulls as well, so a missing id is looked up again on every call.
   */
  public View findViewCached(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
