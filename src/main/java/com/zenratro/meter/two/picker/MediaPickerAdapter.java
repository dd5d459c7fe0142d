/*
 * Grid adapter for picking media. Each MediaModel row shows either a fixed audio icon or a Glide
 * thumbnail, a checkbox that reflects the selection, and a duration label that is hidden for
 * images. The adapter is its own item click listener and owns selectedItems. A click toggles an
 * item, replaces the single choice when the limit is 1, or reports a full selection to
 * OnSelectLimitListener.
 */
package com.zenratro.meter.two.picker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenratro.meter.two.R;
import com.zenratro.meter.two.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    private final int selectLimit;
    /**
     * contains and remove match items by MediaModel.equals. The list itself is returned by
     * getSelectedItems, so callers see live changes.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private OnSelectLimitListener limitListener;

    public MediaPickerAdapter(List<MediaModel> list, int selectLimit) {
        super(R.layout.item_picker_media, list);
        setOnItemClickListener(this);
        this.selectLimit = selectLimit;
    }

    public MediaPickerAdapter(List<MediaModel> list, int selectLimit, ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, list);
        setOnItemClickListener(this);
        this.selectLimit = selectLimit;
        this.selectedItems.clear();
        // The given items are copied in, so later changes to the caller's list do not change the
        // selection.
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv_item = helper.getView(R.id.qiv2_item);
        // Flag 1 (audio) gets the icon centred inside. Images and videos are loaded from their
        // path by Glide and cropped.
        if (item.getFlag() == 1) {
            qiv_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv_item.setImageResource(R.drawable.icon_audio);
        } else {
            qiv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv_item);
        }

        CheckBox cb_item = helper.getView(R.id.cb_item);
        cb_item.clearFocus();
        // The checked state is set on every bind, because recycled views would otherwise keep
        // another item's state.
        cb_item.setChecked(selectedItems.contains(item));

        TextView tv_item = helper.getView(R.id.tv_item);
        // Only images (flag 0) hide the label. Audio and video show their formatted duration.
        if (item.getFlag() == 0) {
            tv_item.setVisibility(View.GONE);
        } else {
            tv_item.setVisibility(View.VISIBLE);
            tv_item.setText(item.getDuration());
        }
    }

    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public void setLimitListener(OnSelectLimitListener limitListener) {
        this.limitListener = limitListener;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Tapping a selected item deselects it. With a limit of 1 and one item held, the old item
        // is cleared and its row refreshed, and the new item is added. With other limits, a full
        // selection calls onSelectLimit and ignores the tap; for example, limit 3 with 3 held adds
        // nothing. A limit of 0 matches an empty selection, so nothing can be picked.
        MediaModel curItem = getItem(position);
        if (selectedItems.contains(curItem)) {
            selectedItems.remove(curItem);
            notifyItemChanged(position);
            return;
        }

        if (selectLimit == 1 && selectedItems.size() == selectLimit) {
            MediaModel lastItem = selectedItems.get(0);
            int lastPosition = getItemPosition(lastItem);
            selectedItems.clear();

            // The previous item's row is refreshed so its checkbox clears. The new item is added
            // and refreshed below.
            notifyItemChanged(lastPosition);
        } else if (selectedItems.size() == selectLimit) {
            if (limitListener != null) {
                limitListener.onSelectLimit();
            }
            return;
        }

        selectedItems.add(curItem);
        notifyItemChanged(position);
    }

    public interface OnSelectLimitListener {
        void onSelectLimit();
    }


}
