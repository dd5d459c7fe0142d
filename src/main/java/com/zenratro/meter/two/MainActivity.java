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
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import f.d.a.o.e_2;

import h.w.d.j_2;
import h.w.d.s;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen with four fragment pages behind a tab segment, plus banner and full-screen ads
 * unless ads are disabled.
 */
public final class MainActivity extends AdActivity {
  private HashMap viewCache;

  /**
   * Static bridge so the anonymous page listener in initTabs can reach the private buildTab.
   */
  public static final com.qmuiteam.qmui.widget.tab.a addTab(MainActivity mainActivity,
      com.qmuiteam.qmui.widget.tab.c builder, int normalIconRes, int selectedIconRes, String text) {
    return mainActivity.buildTab(builder, normalIconRes, selectedIconRes, text);
  }

  /**
   * The builder is shared and mutated. Each call overwrites only the icons and text, so the
   * typeface, sizes and colours set earlier carry over to every tab built from it.
   */
  private final com.qmuiteam.qmui.widget.tab.a buildTab(com.qmuiteam.qmui.widget.tab.c builder, int normalIconRes,
      int selectedIconRes, String text) {
    builder.f(getTabIcon(normalIconRes));
    builder.g(getTabIcon(selectedIconRes));
    builder.i(text);
    return builder.a(this);
  }

  private final Drawable getTabIcon(int resId) {
    return androidx.core.content.a.d(this, resId);
  }

  private final void initPager() {
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    fragments.add(new Tab1Fragment());
    fragments.add(new Tab2Fragment());
    fragments.add(new Tab3Fragment());
    fragments.add(new Tab4Fragment());
    // findViewCached returns the same view instance for an id after the first successful lookup.
    QMUIViewPager pager = (QMUIViewPager) findViewCached(ViewIds.pager);
    j_2.d(pager, "pager");
    pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
    QMUIViewPager viewPager = (QMUIViewPager) findViewCached(ViewIds.pager);
    j_2.d(viewPager, "pager");
    // An offscreen limit equal to the page count (4) keeps every page alive once created, so
    // switching tabs does not rebuild fragments.
    viewPager.setOffscreenPageLimit(fragments.size());
    ((QMUIViewPager) findViewCached(ViewIds.pager)).setSwipeable(false);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).N((QMUIViewPager) findViewCached(ViewIds.pager), false);
  }

  private final void initTabs() {
    final com.qmuiteam.qmui.widget.tab.c builder = ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).H();
    Typeface typeface = Typeface.DEFAULT_BOLD;
    builder.k(typeface, typeface);
    builder.h(1.0f);
    builder.j(e_2.k(this, 10), e_2.k(this, 10));
    builder.c(false);
    builder.l(false);

    // Holders are needed because the page listener reassigns these tabs, and captured locals must
    // be effectively final.
    final s<com.qmuiteam.qmui.widget.tab.a> tab1 = new s<>();
    j_2.d(builder, "builder");
    tab1.a = buildTab(builder, R.mipmap.tab1_nor1, R.mipmap.tab1_sel, "分贝仪");

    final s<com.qmuiteam.qmui.widget.tab.a> tab2 = new s<>();
    tab2.a = buildTab(builder, R.mipmap.tab2_nor1, R.mipmap.tab2_sel, "测网速");

    final s<com.qmuiteam.qmui.widget.tab.a> tab3 = new s<>();
    tab3.a = buildTab(builder, R.mipmap.tab3_nor1, R.mipmap.tab3_sel, "声波清理");

    final s<com.qmuiteam.qmui.widget.tab.a> tab4 = new s<>();
    tab4.a = buildTab(builder, R.mipmap.tab4_nor1, R.mipmap.tab4_sel, "我的");

    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab1.a);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab2.a);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab3.a);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab4.a);
    ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).B();
    ((QMUIViewPager) findViewCached(ViewIds.pager)).c(new ViewPager.j_2() {
      @Override
      public void a(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void b(int state) {
      }

      // Rebuilds all tabs with the icon set, colours and background of the selected page.
      @Override
      public void c(int position) {
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).F();
        // Page 0 uses the "nor1" normal icons and a grey colour. Every other page uses the "nor"
        // icons and "#99FFFFFF", which is white at alpha 0x99, about 60% opacity.
        if (position == 0) {
          builder.b(Color.parseColor("#AAAAAA"), Color.parseColor("#3B3908"));
          j_2.d(builder, "builder");
          tab1.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab1_nor1, R.mipmap.tab1_sel, "分贝仪");
          j_2.d(builder, "builder");
          tab2.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab2_nor1, R.mipmap.tab2_sel, "测网速");
          j_2.d(builder, "builder");
          tab3.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab3_nor1, R.mipmap.tab3_sel, "声波清理");
          j_2.d(builder, "builder");
          tab4.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab4_nor1, R.mipmap.tab4_sel, "我的");
          ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab1_bottom);
        } else {
          builder.b(Color.parseColor("#99FFFFFF"), Color.parseColor("#3B3908"));
          j_2.d(builder, "builder");
          tab1.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "分贝仪");
          j_2.d(builder, "builder");
          tab2.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "测网速");
          j_2.d(builder, "builder");
          tab3.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "声波清理");
          j_2.d(builder, "builder");
          tab4.a = MainActivity.addTab(MainActivity.this, builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的");
          // Each of pages 1 to 3 sets its own background. Any other position leaves the previous
          // background in place.
          if (position == 1) {
            ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab2_bottom);
          } else if (position == 2) {
            ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab3_bottom);
          } else if (position == 3) {
            ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).setBackgroundResource(R.drawable.tab4_bottom);
          }
        }
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab1.a);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab2.a);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab3.a);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).q((com.qmuiteam.qmui.widget.tab.a) tab4.a);
        ((QMUITabSegment) MainActivity.this.findViewCached(ViewIds.tabSegment)).B();
      }
    });
  }

  /**
   * Reads the static flag once, when initViews runs. Later changes to the flag do not affect this
   * screen.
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
    // Fade transition between the launcher and this screen.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    initTabs();
    initPager();
    initBannerAd();
  }

  /**
   * Lazily creates the cache. A null result is not treated as a hit, so ids that are not found are
   * looked up again on every call. Entries live as long as the activity.
   */
  public View findViewCached(int i) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(Integer.valueOf(i));
    if (view == null) {
      view = findViewById(i);
      viewCache.put(i, view);
    }
    return view;
  }
}
