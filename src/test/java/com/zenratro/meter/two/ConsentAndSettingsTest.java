/*
 * Checks `StartActivity`'s first-start consent dialog, the `PrivacyActivity` pages it and the
 * settings tab link to, and `FeedbackActivity`. Each test starts with
 * `TestSupport.resetAds(true)`. The shared helpers `next` and `title` pop and check the next
 * started activity and read the top bar title.
 */
package com.zenratro.meter.two;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zenratro.meter.two.activity.*;
import com.zenratro.meter.two.fragment.Tab4Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndSettingsTest {
    /**
     * The id QMUI gives the top bar's back button, used to press back on each page.
     */
    private static final int BACK = com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back;

    @Before
    public void adsOff() {
        TestSupport.resetAds(true);
    }

    /**
     * Pops the next started intent, so two calls check two separate launches, in order.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String title(Activity a) {
        // Reads the title through the QMUI top bar layout that `ViewIds.topBar` must point at.
        return ((QMUITopBarLayout) a.findViewById(ViewIds.topBar)).getTopBar().getTitle().toString();
    }

    @Test
    public void firstStartLinksOpenThePagesAndDeclineCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        // The message is read as `Spanned` so its click, colour and style spans can be inspected.
        Spanned text = (Spanned) message.getText();
        String[] links = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            // `at` is the first character inside the brackets: `indexOf` finds the 《 and +1 steps
            // past it. For example, 《 at 10 puts the four-character name at 11 to 14.
            int at = text.toString().indexOf("《" + links[i] + "》") + 1;
            // The click span must start at the name and, as the end check confirms, stop before
            // the closing bracket.
            ClickableSpan link = text.getSpans(at, at + 4, ClickableSpan.class)[0];
            assertEquals(at + 4, text.getSpanEnd(link));
            // The same position must also carry a colour span with this value and a bold style
            // span.
            assertEquals(0xFF653D80, text.getSpans(at, at, ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(Typeface.BOLD, text.getSpans(at, at, StyleSpan.class)[0].getStyle());
            link.onClick(message);
            // The agreement (`i` = 0) opens type 1 and the policy (`i` = 1) opens type 0, hence `1
            // - i`.
            assertEquals(1 - i, next(start, PrivacyActivity.class).getIntExtra("type", -1));
        }
        // Declining finishes the screen without starting any other.
        dialog.findViewById(R.id.negative).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Declining writes nothing: the `first` key stays absent in `LuckyPrivacy`.
        assertFalse(start.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).contains("first"));
    }

    @Test
    public void acceptIsStoredAndALaterStartSkipsTheDialog() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive).performClick();
        // Accepting stores `first` = false; the default `true` in this read makes a missing key
        // fail the check.
        assertFalse(first.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));
        // Clears the launches of the first start, so the `next` call below sees only the later
        // start's.
        shadowOf(first).clearNextStartedActivities();
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The latest dialog is still the first start's, which shows the later start opened none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Once consent is stored, the start goes straight to `LauncherActivity` and finishes.
        next(later, LauncherActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void pagesShowTheirTitleAndNamesAndBackCloses() throws Exception {
        // The index is the `type` extra: 0 is the policy and 1 the agreement, each with its title
        // and asset file.
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}};
        for (int type = 0; type < 2; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class);
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent.putExtra("type", type)).setup().get();
            assertEquals(pages[type][0], title(page));
            WebView web = page.findViewById(ViewIds.webView);
            ShadowWebView shadow = shadowOf(web);
            assertEquals("file:///android_asset/" + pages[type][1], shadow.getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // In 4.18.1 performSuccessfulPageLoadClientCallbacks only affects later loads.
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            // Once the page finishes loading, the client calls `textModify` with the app name
            // shown in the page.
            assertEquals("textModify('分贝仪')", shadow.getLastEvaluatedJavascript());
            // `\A` as the delimiter makes `next()` return the whole asset as one token.
            String html = new java.util.Scanner(page.getAssets().open(pages[type][1]), "UTF-8").useDelimiter("\\A").next();
            // The pages must define both functions the client may call, or the injected script
            // would find nothing to run.
            assertTrue(html.contains("function setCompany(name)") && html.contains("function textModify(appName)"));
            page.findViewById(BACK).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void settingsButtonsOpenFeedbackPolicyAndAgreement() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings buttons live in `Tab4Fragment`'s view inside `MainActivity`.
        View tab4 = TestSupport.page(main, Tab4Fragment.class).requireView();
        tab4.findViewById(ViewIds.qib_feedback).performClick();
        next(main, FeedbackActivity.class);
        tab4.findViewById(ViewIds.qib_yszc).performClick();
        // The `qib_yszc` button opens type 0 and the `qib_fwtk` button opens type 1, matching the
        // page types tested above.
        assertEquals(0, next(main, PrivacyActivity.class).getIntExtra("type", -1));
        tab4.findViewById(ViewIds.qib_fwtk).performClick();
        assertEquals(1, next(main, PrivacyActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void feedbackSubmitToastsAndCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见反馈", title(feedback));
        feedback.findViewById(ViewIds.submit).performClick();
        // Submitting with empty fields still shows the success toast and closes the screen.
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // A fresh activity tests the back button, since the first one is already finishing.
        FeedbackActivity other = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        other.findViewById(BACK).performClick();
        assertTrue(other.isFinishing());
    }
}
