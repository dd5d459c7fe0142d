/*
 * Shows one of two bundled HTML documents in a WebView under a top bar with a back button. The
 * intent's "type" extra picks the page and the title. Once the page finishes loading, the activity
 * calls two page functions with the company name and the app name from string resources. Views are
 * found once through getCachedView and then reused. Callers start the activity through the static
 * start method or the Starter, which put the type into the intent.
 */
package com.zenratro.meter.two.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

@SuppressLint("SetJavaScriptEnabled")
public final class PrivacyActivity extends BaseActivity {

    public static final Starter starter = new Starter(null);

    /**
     * Map from view id to found view; it is created lazily on the first getCachedView call.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                .addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        PrivacyActivity.this.finish();
                    }
                });

        // Type 0, which is also the default when the extra is absent, loads the privacy policy and
        // type 1 loads the user agreement. Any other value loads no page and leaves the title
        // unset.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                    .setTitle("隐私政策");
            ((WebView) getCachedView(ViewIds.webView))
                    .loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type == 1) {
            ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                    .setTitle("用户协议");
            ((WebView) getCachedView(ViewIds.webView))
                    .loadUrl("file:///android_asset/user_agreement.html");
        }

        // JavaScript is enabled before the load finishes, so it is already on when onPageFinished
        // runs the script calls below.
        WebSettings webSettings = ((WebView) getCachedView(ViewIds.webView)).getSettings();
        webSettings.setJavaScriptEnabled(true);

        ((WebView) getCachedView(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both calls run after each finished load and fill the company and app names into
                // text the page has already rendered. The results go to callbacks that ignore
                // them.
                super.onPageFinished(view, url);
                ((WebView) PrivacyActivity.this.getCachedView(ViewIds.webView))
                        .evaluateJavascript(
                                "setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')",
                                CompanyCallback.instance);
                ((WebView) PrivacyActivity.this.getCachedView(ViewIds.webView))
                        .evaluateJavascript(
                                "textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')",
                                AppNameCallback.instance);
            }
        });
    }

    /**
     * Finds a view on the first request and serves later requests from viewCache. findViewById can
     * return null; in that case the null is stored, but it reads as absent, so the view is looked
     * up again on the next call.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public static final class Starter {

        /**
         * A null context does nothing. Otherwise the activity starts with the type passed as the
         * "type" intent extra, which initViews reads.
         */
        public final void launch(Context context, int type) {
            if (context != null) {
                AnkoInternals
                        .internalStartActivity(context, PrivacyActivity.class,
                                new Pair[]
                                {TuplesKt.to("type", type)});
            }
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Starter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Starter() {
        }
    }

    public static final void start(Context context, int type) {
        PrivacyActivity.starter.launch(context, type);

    }
}
