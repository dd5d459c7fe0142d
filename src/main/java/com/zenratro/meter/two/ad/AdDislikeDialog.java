/*
 * A custom "dislike" dialog for a banner ad, built from the ad's DislikeInfo. The constructor
 * flattens nested reason options into a single list. When the dialog is created, that list is
 * shown in the list view whose id is passed to the SDK. Tapping a reason dismisses the dialog and
 * passes the chosen FilterWord to the listener that AdManager sets, which then removes the banner.
 */
package com.zenratro.meter.two.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.zenratro.meter.two.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告不喜欢反馈对话框。
 * 显示不喜欢的原因选项。
 */
public class AdDislikeDialog extends TTDislikeDialogAbstract {

    /**
     * The SDK object the dialog was built from; the constructor reads its filter words and
     * personalization prompt.
     */
    final DislikeInfo dislikeInfo;
    /**
     * The list always exists, because flattenFilterWords returns an empty list when the SDK gives
     * null, so the adapter's null checks never trigger for a dialog built by this constructor.
     */
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    /**
     * Set through setListener. If it is null, a tap only dismisses the dialog.
     */
    private FilterWordListener listener;

    public AdDislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * 展平过滤词列表，将有子选项的词展开
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        if (words != null) {
            for (FilterWord word : words) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The SDK is given this id so it can treat the list inside the custom layout as its
        // dislike list.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // No layout params are supplied; the layout keeps whatever the SDK applies by default.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so a listener that changes the
                // banner's container does so with the dialog already closed.
                dismiss();
                if (listener != null) {
                    FilterWord word = null;
                    try {
                        // If reading the item throws, the error is ignored and the listener still
                        // runs, but with null.
                        word = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    listener.onFilterWordSelected(word);
                }
            }
        });
    }

    public void setListener(FilterWordListener listener) {
        this.listener = listener;
    }

    public void setPromptListener(PromptListener listener) {
    }

    public interface FilterWordListener {
        void onFilterWordSelected(FilterWord filterWord);
    }

    public interface PromptListener {
    }

    /**
     * 不喜欢选项适配器
     */
    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from the flattened list, so only leaf reasons can be tapped.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The position itself is used as the row id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord word = (FilterWord) getItem(position);
            // A new TextView is built for every row and convertView is not reused. The padding
            // values are in pixels.
            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(word.getName());
            return tv;
        }
    }
}
