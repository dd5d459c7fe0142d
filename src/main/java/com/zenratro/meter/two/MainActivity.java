/*
 * Main screen with four tab fragments in a pager that cannot be swiped, driven by a bottom QMUI
 * tab segment, plus banner and full-screen ads when they are enabled. initViews calls initTabs,
 * then initPager, then initBannerAd. initTabs configures one shared QMUITabBuilder and adds the
 * first four tabs. On each page change its listener clears the segment and rebuilds the tabs with
 * colours, icons and a background that depend on the page. Every view lookup goes through
 * findViewCached, which caches findViewById results by id.
 */
package com.zenratro.meter.two;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenratro.meter.two.ad.AdActivity;
import com.zenratro.meter.two.ad.AdConfig;
import com.zenratro.meter.two.base.BaseFragment;
import com.zenratro.meter.two.fragment.Tab1Fragment;
import com.zenratro.meter.two.fragment.Tab2Fragment;
import com.zenratro.meter.two.fragment.Tab3Fragment;
import com.zenratro.meter.two.fragment.Tab4Fragment;
import com.zenratro.meter.two.picker.FragmentTabAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdActivity {
  /**
   * Created on first use by findViewCached and keyed by view id.
   */
  private HashMap<Integer, View> viewCache;

  /**
   * Static bridge so the anonymous page listener can reach the private buildTab. It gives the same
   * result as calling buildTab directly.
   */
  public static final QMUITab addTab(MainActivity mainActivity,
      QMUITabBuilder builder, int normalIconRes, int selectedIconRes, String text) {
    return mainActivity.buildTab(builder, normalIconRes, selectedIconRes, text);
  }

  /**
   * Only the drawables and text are set on the shared builder. Typeface, text size and the colour
   * set most recently in onPageSelected carry over into every tab built from it.
   */
  private final QMUITab buildTab(QMUITabBuilder builder, int normalIconRes,
      int selectedIconRes, String text) {
    builder.setNormalDrawable(getTabIcon(normalIconRes));
    builder.setSelectedDrawable(getTabIcon(selectedIconRes));
    builder.setText(text);
    return builder.build(this);
  }

  private final Drawable getTabIcon(int resId) {
    return ContextCompat.getDrawable(this, resId);
  }

  /**
   * Fragments are added in the same order as the tabs, so page index 0..3 matches tab index 0..3.
   */
  private final void initPager() {
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    fragments.add(new Tab1Fragment());
    fragments.add(new Tab2Fragment());
    fragments.add(new Tab3Fragment());
    fragments.add(new Tab4Fragment());
    QMUIViewPager pager = (QMUIViewPager) findViewCached(ViewIds.pager);
    // Throws if the layout has no view with the pager id, so a missing view fails here rather than
    // later.
    Intrinsics.checkNotNullExpressionValue(pager, "pager");
    pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
    QMUIViewPager viewPager = (QMUIViewPager) findViewCached(ViewIds.pager);
    Intrinsics.checkNotNullExpressionValue(viewPager, "pager");
    // With 4 fragments the offscreen limit is 4, which keeps every page alive so switching tabs
    // does not recreate fragments. Swiping is turned off, so pages change only through the tab
    // segment.
    viewPager.setOffscreenPageLimit(fragments.size());
    ((QMUIViewPager) findViewCached(ViewIds.pager)).setSwipeable(false);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).setupWithViewPager((QMUIViewPager) findViewCached(ViewIds.pager), false);
  }

  private final void initTabs() {
    // Builder settings made here are shared by every tab built later, including the tabs rebuilt
    // on page changes.
    final QMUITabBuilder builder = ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).tabBuilder();
    Typeface typeface = Typeface.DEFAULT_BOLD;
    builder.setTypeface(typeface, typeface);
    builder.setSelectedIconScale(1.0f);
    // 10sp is converted to pixels for both the normal and the selected text size.
    builder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10));
    builder.setDynamicChangeIconColor(false);
    builder.skinChangeWithTintColor(false);

    // Ref holders let the anonymous listener reassign the tabs, because a captured local variable
    // cannot be reassigned.
    final Ref.ObjectRef<QMUITab> tab1 = new Ref.ObjectRef<>();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // The initial tabs use the nor1 icons, the same set used for page 0. No setColor call has
    // happened yet, so the builder's default colours apply.
    tab1.element = buildTab(builder, R.mipmap.tab1_nor1, R.mipmap.tab1_sel, "分贝仪");

    final Ref.ObjectRef<QMUITab> tab2 = new Ref.ObjectRef<>();
    tab2.element = buildTab(builder, R.mipmap.tab2_nor1, R.mipmap.tab2_sel, "测网速");

    final Ref.ObjectRef<QMUITab> tab3 = new Ref.ObjectRef<>();
    tab3.element = buildTab(builder, R.mipmap.tab3_nor1, R.mipmap.tab3_sel, "声波清理");

    final Ref.ObjectRef<QMUITab> tab4 = new Ref.ObjectRef<>();
    tab4.element = buildTab(builder, R.mipmap.tab4_nor1, R.mipmap.tab4_sel, "我的");

    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(tab1.element);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(tab2.element);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(tab3.element);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(tab4.element);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).notifyDataChanged();
    ((QMUIViewPager) findViewCached(ViewIds.pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      // Rebuilds all tabs with the icon set, colours and background of the selected page.
      @Override
      public void onPageSelected(int position) {
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).reset();
        // Page 0 gets grey normal text and the nor1 icons. Every other page gets translucent white
        // text and the nor icons. The selected colour is the same in both cases.
        if (position == 0) {
          builder.setColor(Color.parseColor("#AAAAAA"), Color.parseColor("#3B3908"));
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab1.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab1_nor1, R.mipmap.tab1_sel, "分贝仪");
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab2.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab2_nor1, R.mipmap.tab2_sel, "测网速");
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab3.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab3_nor1, R.mipmap.tab3_sel, "声波清理");
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab4.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab4_nor1, R.mipmap.tab4_sel, "我的");
          ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab1_bottom);
        } else {
          builder.setColor(Color.parseColor("#99FFFFFF"), Color.parseColor("#3B3908"));
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab1.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "分贝仪");
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab2.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "测网速");
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab3.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "声波清理");
          Intrinsics.checkNotNullExpressionValue(builder, "builder");
          tab4.element = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的");
          // Positions 1 to 3 each pick their own background. Any other position leaves the
          // previous background in place.
          if (position == 1) {
            ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab2_bottom);
          } else if (position == 2) {
            ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab3_bottom);
          } else if (position == 3) {
            ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab4_bottom);
          }
        }
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).addTab(tab1.element);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).addTab(tab2.element);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).addTab(tab3.element);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).addTab(tab4.element);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).notifyDataChanged();
      }
    });
  }

  /**
   * AdConfig.adsDisabled is read once, when the views are built. A later change to it does not
   * remove ads that were already requested here.
   */
  private final void initBannerAd() {
    if (!AdConfig.adsDisabled) {
      showBannerAd((FrameLayout) findViewCached(ViewIds.bannerContainer));
      showFullScreenAd();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void initViews() {
    // Tabs must exist before initPager links the segment to the pager.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    initTabs();
    initPager();
    initBannerAd();
  }

  /**
   * A null result from findViewById is stored too, but get then returns null again, so a missing
   * id is looked up afresh on every call.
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
