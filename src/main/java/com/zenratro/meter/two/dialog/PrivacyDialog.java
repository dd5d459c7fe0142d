/*
 * Shows a non-cancelable consent dialog and records acceptance in the "LuckyPrivacy" shared
 * preferences; its message links two bracketed document titles to PrivacyActivity.
 * showIfFirstLaunch reads the "first" flag and builds and shows the dialog only while that flag is
 * still true. onCreate binds the views and wires the two buttons. Each button dismisses before
 * notifying the optional OnPrivacyListener, and only the accept path clears the flag, so declining
 * lets the dialog appear again on the next call.
 */
package com.zenratro.meter.two.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

//隐私弹框
public class PrivacyDialog extends Dialog {


    private TextView messageView;
    private QMUIAlphaImageButton negativeButton, positiveButton;
    /**
     * Optional callback; both click handlers null-check it, so a dialog with no listener just
     * closes.
     */
    public OnPrivacyListener listener;

    public PrivacyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(v -> onPositiveClick(v));
        negativeButton.setOnClickListener(v -> onNegativeClick(v));
    }

    private void findViews() {
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        messageView = findViewById(R.id.message);
    }

    /**
     * Dismisses first, then stores "first" = false with apply(), which writes asynchronously,
     * before calling onAccept.
     */
    private void onPositiveClick(View v) {
        dismiss();
        this.getContext().
                getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("first", false)
                .apply();
        if (listener != null) listener.onAccept();
    }

    /**
     * No preference is written here, so showIfFirstLaunch will show the dialog again next time.
     */
    private void onNegativeClick(View v) {
        dismiss();
        if (listener != null) listener.onDecline();
    }

    private void showPrivacyText() {
        String message = "请您先阅读并了解《用户协议》和《隐私政策》" +
                "我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读" +
                "并同意全部条款，可以继续使用我们的产品和服务。";
        //确立文字位置
        SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
        // Offsets 9 to 13 cover the four characters of the first bracketed title (the user
        // agreement), and 16 to 20 cover the second (the privacy policy); the opening brackets sit
        // at 8 and 15, counting from 0. The first span opens PrivacyActivity with 1 and the second
        // with 0, and any edit to the message text means moving these offsets.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyActivity.start(getContext(), 1);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        spannableString.setSpan(span1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
        //设置文字颜色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#653D80"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#653D80"));
        spannableString.setSpan(colorSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置加粗
        StyleSpan boldSpan1 = new StyleSpan(android.graphics.Typeface.BOLD); // 设置粗体
        StyleSpan boldSpan2 = new StyleSpan(android.graphics.Typeface.BOLD); // 设置粗体
        spannableString.setSpan(boldSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans render but
        // never fire.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(spannableString);
    }


    /**
     * Returns true when the flag was still unset and the dialog was shown; false means the user
     * accepted earlier and nothing is shown.
     */
    public static boolean showIfFirstLaunch(Context context, OnPrivacyListener listener) {
        boolean first = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
                .getBoolean("first", true);
        if (first) {
            PrivacyDialog privacyDialog = new PrivacyDialog(context);
            privacyDialog.setListener(listener);
            privacyDialog.show();
        }
        return first;
    }

    public PrivacyDialog setListener(OnPrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Together with setCancelable(false), neither a back press nor an outside touch can close
        // the dialog, so only a button ends it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViews();
        showPrivacyText();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        showPrivacyText();
    }


    public interface OnPrivacyListener {
        void onAccept();

        void onDecline();
    }
}
