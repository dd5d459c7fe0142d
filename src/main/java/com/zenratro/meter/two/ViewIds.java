/*
 * Gathers the layouts' `R.id` values as static int constants, so screens and tests look views up
 * through one class; each constant only copies its `R.id` value. `EMPTY_VIEW` and
 * `RECYCLER_PICKER_MEDIA` are named differently from the ids they hold.
 */
package com.zenratro.meter.two;

/**
 * The layouts' view ids under the names the screens look them up by.
 */
public final class ViewIds {
    public static final int topBar = R.id.topBar;
    public static final int submit = R.id.submit;
    public static final int webView = R.id.webView;
    public static final int pager = R.id.pager;
    public static final int tabSegment = R.id.tabSegment;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int EMPTY_VIEW = R.id.emptyView;
    public static final int RECYCLER_PICKER_MEDIA = R.id.recyclerPickerMedia;
    public static final int tv_start = R.id.tv_start;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_value1 = R.id.tv_value1;
    public static final int tv_value2 = R.id.tv_value2;
    public static final int tv_value3 = R.id.tv_value3;
    public static final int tv_hz = R.id.tv_hz;
    public static final int sb_hz = R.id.sb_hz;
    public static final int qib_feedback = R.id.qib_feedback;
    public static final int qib_yszc = R.id.qib_yszc;
    public static final int qib_fwtk = R.id.qib_fwtk;

    /**
     * Private and empty, so the class only holds constants and is never instantiated.
     */
    private ViewIds() {
    }
}
