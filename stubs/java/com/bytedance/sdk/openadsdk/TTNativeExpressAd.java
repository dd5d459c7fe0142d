// Plain stand-in for the ad SDK, an ad service that is not served here: placeholders, no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A banner placeholder whose ✕ opens the dislike dialog.
 */
public final class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * The interval is ignored in this stub, which shows one fixed banner, unlike the SDK, which
     * rotates ads at this interval.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("看过了"),
                new FilterWord("举报广告", new FilterWord("内容低俗"), new FilterWord("虚假欺诈"))));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.parseColor("#00695C"));
        view.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(context);
        text.setText("横幅广告");
        text.setTextColor(Color.WHITE);
        text.setPadding(32, 32, 32, 32);
        view.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = new TextView(context);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
        view.addView(close);
        // This stub reports success at once with a fixed 600 by 90 size and never calls onAdShow,
        // onAdClicked or onRenderFail, which the SDK reports for a real ad.
        if (listener != null) {
            listener.onRenderSuccess(view, 600, 90);
        }
    }
}
