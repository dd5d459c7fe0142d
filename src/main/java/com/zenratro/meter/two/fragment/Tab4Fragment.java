package com.zenratro.meter.two.fragment;

import android.view.View;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.activity.FeedbackActivity;
import com.zenratro.meter.two.activity.PrivacyActivity;
import com.zenratro.meter.two.ad.AdFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 设置 界面 Fragment
 *
 */
public final class Tab4Fragment extends AdFragment {

    /**
     * Views by layout id, valid only while the current view exists.
     */
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void onFirstLoad() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_feedback)).setOnClickListener(it -> {
            AnkoInternals.internalStartActivity(requireActivity(), FeedbackActivity.class, new Pair[0]);
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_yszc)).setOnClickListener(v -> PrivacyActivity.starter.launch(getContext(), 0));
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_fwtk)).setOnClickListener(v -> PrivacyActivity.starter.launch(getContext(), 1));
    }

    /**
     * Clears cached views so they are not reused after the view hierarchy is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Looks up a view of the fragment's layout by id, caching the result.
     */
    public View findCachedView(int i) {
        // Created on the first lookup.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            View view1 = getView();
            if (view1 == null) {
                // Returns null and caches nothing when the fragment has no view.
                return null;
            }
            view = view1.findViewById(i);
            // A null lookup result is stored, but it reads back as a miss, so the lookup is
            // repeated next time.
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
