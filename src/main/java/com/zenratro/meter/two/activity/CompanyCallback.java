/*
 * Ignores the result of the page's company-name script call; PrivacyActivity passes the shared
 * instance to evaluateJavascript.
 */
package com.zenratro.meter.two.activity;

import android.webkit.ValueCallback;

final class CompanyCallback<T> implements ValueCallback<String> {

    public static final CompanyCallback instance = new CompanyCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
    CompanyCallback() {
    }
}
