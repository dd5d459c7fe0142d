/*
 * Serves a settings screen. onFirstLoad wires three image buttons: one opens FeedbackActivity
 * through Anko with no extras, and two call the same PrivacyActivity starter, differing only in
 * passing 0 or 1. Views are found through an id cache that onDestroyView empties, so a recreated
 * view is looked up afresh.
 */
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

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void onFirstLoad() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_feedback)).setOnClickListener(it -> {
            // The empty Pair array means no extras are attached to the launched activity.
            AnkoInternals.internalStartActivity(requireActivity(), FeedbackActivity.class, new Pair[0]);
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_yszc)).setOnClickListener(v -> PrivacyActivity.starter.launch(getContext(), 0));
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_fwtk)).setOnClickListener(v -> PrivacyActivity.starter.launch(getContext(), 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached references to the destroyed view tree, so a recreated view is looked up
        // fresh.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks up a view of the fragment's layout by id, caching the result.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id gives null, which is stored but still counts as a miss on the next
            // call.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
