/*
 * Shows a four-column grid of local images, videos or audio for the user to pick from, and returns
 * the chosen items to the caller. initViews reads the picker options and any earlier selection
 * from the intent and builds the adapter with the maximum count. It then asks for storage access
 * before any media loads. Once access is granted, loadMedia fills the adapter and updateEmptyView
 * switches between the grid and the empty view. The confirm button checks the selection against
 * the minimum count before setting the result and finishing.
 */
package com.zenratro.meter.two.activity

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenratro.meter.two.R
import com.zenratro.meter.two.ViewIds
import com.zenratro.meter.two.base.BaseActivity
import com.zenratro.meter.two.entity.MediaModel
import com.zenratro.meter.two.entity.PickerMediaParameter
import com.zenratro.meter.two.media.MediaLoader
import com.zenratro.meter.two.picker.MediaPickerAdapter
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseActivity() {

    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var title: String
    private lateinit var adapter: MediaPickerAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
                confirmSelection()
            }
        // A missing options extra falls back to a default PickerMediaParameter, so the later
        // lookups of type, max and min never see null.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions")
            ?: PickerMediaParameter()
        // Any type other than picture or video counts as audio. The label is reused in the title,
        // limit, minimum, empty and permission messages.
        title = when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> "图片"
            PickerMediaParameter.TYPE_VIDEO -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("选择$title")
        //处理上一次传递过来的已选中的文件
        val pickerMedia: ArrayList<MediaModel>? = intent.getParcelableArrayListExtra("PickerMedia")

        // The !! cannot throw, because isNullOrEmpty being false means the list is non-null; only
        // a non-empty earlier selection is passed to the adapter.
        adapter = if (pickerMedia.isNullOrEmpty().not()) {
             MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max, pickerMedia!!)
        } else MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max)
        adapter.setLimitListener(object : MediaPickerAdapter.OnSelectLimitListener {
            override fun onSelectLimit() {
                // Pictures use a different measure word from videos and audio. For example, max 9
                // with pictures gives "最多9张图片".
                val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showLoadingDialog(findViewById(ViewIds.topBar), "最多${pickerMediaParameter.max}${unit}${title}")
            }
        })
        val layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.RECYCLER_PICKER_MEDIA).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.RECYCLER_PICKER_MEDIA).adapter = adapter
        // 禁用动画
        (findViewById<RecyclerView>(ViewIds.RECYCLER_PICKER_MEDIA).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Media is loaded only after this request succeeds. A partial grant (allGranted false)
        // shows the same denied view as an outright denial.
        XXPermissions.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        loadMedia()
                    } else {
                        showPermissionDenied()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    showPermissionDenied()
                }
            })
    }

    /**
     * Uses the same type-to-kind mapping as the title, so the loaded media matches the label. Both
     * the grant callback and onPermissionBack reach this method.
     */
    private fun loadMedia() {
        when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> {
                loadImages()
            }

            PickerMediaParameter.TYPE_VIDEO -> {
                loadVideo()
            }

            else -> {
                loadAudio()
            }
        }
    }

    private fun loadAudio() {
        MediaLoader.loadAudios(this, object : MediaLoader.OnMediaLoadedListener {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                // The loaded list replaces the adapter contents before the empty view is updated,
                // so itemCount reflects the new data.
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun loadVideo() {
        MediaLoader.loadVideos(this, object : MediaLoader.OnMediaLoadedListener {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun loadImages() {
        MediaLoader.loadImages(this, object : MediaLoader.OnMediaLoadedListener {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun confirmSelection() { // 最少数量选择判断
        // The empty check comes first, so zero picks always get the "choose" prompt even when min
        // is 0. For example, with min 3 and two pictures selected, the message is "最少3张图片".
        if (adapter.selectedItems.isEmpty()) {
            showLoadingDialog(findViewById(ViewIds.topBar), "请选择$title")
        } else {
            if (adapter.selectedItems.size < pickerMediaParameter.min) {
                val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showLoadingDialog(
                    findViewById(ViewIds.topBar),
                    "最少${pickerMediaParameter.min}${unit}${title}"
                )
            } else {
                val intent = Intent()
                // The selected items are returned under the same key that the options arrived
                // under, with PickerMediaParameter.RESULT_OK.
                intent.putExtra("PickerMediaOptions", adapter.selectedItems)
                setResult(PickerMediaParameter.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun updateEmptyView() {
        // Only the non-empty branch sets the grid visible. The empty branch shows the message
        // without changing the grid's visibility.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.EMPTY_VIEW).hide()
            findViewById<RecyclerView>(ViewIds.RECYCLER_PICKER_MEDIA).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ViewIds.EMPTY_VIEW).show(
                false,
                "暂无$title",
                null,
                null,
                null
            )
        }
    }

    // 从权限设置页返回后，若已授权则加载媒体
    override fun onPermissionBack() {
        super.onPermissionBack()
        // The grant is checked again here, because the user may come back from settings without
        // granting. In that case nothing changes and the denied view stays. The true first
        // argument shows the loading state until loadMedia replaces it.
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(ViewIds.EMPTY_VIEW).show(
                true,
                "正在加载...",
                null,
                null,
                null
            )
            loadMedia()
        }
    }

    private fun showPermissionDenied() {
        // The button opens the system permission page for the same permission, so that
        // onPermissionBack can retry loading on return.
        findViewById<QMUIEmptyView>(ViewIds.EMPTY_VIEW).show(
            false,
            "未授予访问存储权限，无法访问本地${title}！",
            "",
            "去授权"
        ) {
            XXPermissions.startPermissionActivity(
                this,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
    }
}
