/*
 * Ignores the result of the page's app-name script call; PrivacyActivity passes the shared
 * instance to evaluateJavascript.
 */
package com.zenratro.meter.two.activity;

import android.webkit.ValueCallback;

final class AppNameCallback<T> implements ValueCallback<String> {

    public static final AppNameCallback instance = new AppNameCallback();

    @Override
    public final void onReceiveValue(String value) {
    }

    AppNameCallback() {
    }
}
