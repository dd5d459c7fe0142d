/*
 * Base for fragments that wait for a full-screen ad to close. It follows the same protocol as
 * AdActivity and uses AdActivity's static pendingAdClass for matching. Because a fragment and an
 * activity can both be subscribed, the class name decides which of them gets onAdClosed.
 */
package com.zenratro.meter.two.ad;

import android.os.Bundle;

import com.zenratro.meter.two.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

    protected boolean adDialogPending = false;

    protected void showFullScreenAd() {
        if (AdConfig.adsDisabled) {
            onAdClosed();
            return;
        }
        // Set before the request, for the same reason as in AdActivity: the close event can be
        // posted at once when no ad is due.
        AdActivity.pendingAdClass = getClass().getName();
        AdManager manager = AdManager.getInstance();
        // The host activity is the one AdManager shows on. If the fragment is not attached,
        // getActivity gives null.
        manager.setActivity(getActivity());
        manager.showFullScreenAdIfDue();
    }

    protected void onAdClosed() {
    }

    protected void onAdDialogClosed() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // The fragment's own class name must equal the stored one. A fragment and its host
        // activity have different class names, so only the one that made the request runs
        // onAdClosed.
        if (getClass().getName().equals(AdActivity.pendingAdClass)) {
            AdActivity.pendingAdClass = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogPending) {
            adDialogPending = false;
            onAdDialogClosed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is registered during onCreate so its handlers are in place before any ad
        // request it makes.
        registerEventBus();
    }
}
