/*
 * Binds MirrorSenderDevice items to grid cells whose width fits spanCount columns inside
 * containerWidth, and picks the icon and a two-line name for each. Focused cells are scaled up by
 * a view animation. A click focuses the cell and reports its adapter position through listener.
 * The lookup methods match devices by ipAddress only.
 */
package com.pelnemex.mirror.tv.ui.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.pelnemex.mirror.tv.model.MirrorSenderDevice
import com.pelnemex.mirror.tv.ui.util.ScreenUtil
import com.pelnemex.mirror.tv.util.DimenUtils
import com.pelnemex.mirrorideahub.tv.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DeviceAdapter :
        BaseQuickAdapter<MirrorSenderDevice, BaseViewHolder>(R.layout.layout_item_device) {
    private var focusedPosition: Int = -1
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        animateFocus(v, hasFocus)
    }
    /**
     * Must be assigned before the first click, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: (Int) -> Unit

    /**
     * A value of 0 or less makes convert fall back to the screen width and keep it.
     */
    var containerWidth = 0

    var spanCount = 1

    private fun onItemClicked(itemView: View, adapter: DeviceAdapter, helper: BaseViewHolder?, clickedView: View) {
        itemView.requestFocus()
        adapter.listener(helper!!.adapterPosition)
    }

    private fun animateFocus(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // A focused cell grows 6% in width and 8% in height; losing focus returns the scale to
            // 1.
            ViewCompat.animate(v).scaleX(1.06f).scaleY(1.08f).translationZ(1f)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {}
                        override fun onAnimationEnd(view: View) {}
                        override fun onAnimationCancel(view: View) {}
                    }).start()
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(1f).start()
        }
    }

    override fun convert(helper: BaseViewHolder?, item: MirrorSenderDevice?) {
        Log.d("DeviceAdapter", "width:$containerWidth")
        if (containerWidth <= 0) {
            containerWidth = ScreenUtil.getScreenWidth()
        }
        // Subtracts 52 dp of outer margin and 20 dp for each gap between columns; with 1920 px, a
        // density of 2 and 4 columns: (1920 - 104 - 3 * 40) / 4 = 424 px.
        val itemWidth = (containerWidth - DimenUtils.DisplayUtilProvider.dpToPx(52f) -
                        (spanCount - 1) * DimenUtils.DisplayUtilProvider.dpToPx(20f)
                        ) / spanCount
        helper?.itemView?.layoutParams?.width = itemWidth
        // Only deviceType 3 gets the Android phone icon; every other type, and a null item, gets
        // ic_phone.
        if (item?.deviceType == 3) {
            helper?.getView<ImageView?>(R.id.iv_device)?.setImageResource(R.drawable.ic_android_phone)
        } else {
            helper?.getView<ImageView?>(R.id.iv_device)?.setImageResource(R.drawable.ic_phone)
        }
        // Device name is split onto two lines after the first 10 characters
        val name = "${item?.deviceName?.take(10)}\n${item?.deviceName?.drop(10)}"
        // A name of 10 characters or fewer leaves the second line empty, e.g. "Pixel" shows
        // "Pixel" and a blank line.
        helper?.getView<TextView?>(R.id.tv_device)?.text = name

        val itemView = helper?.itemView
        // Listeners are set again on every bind because recycled views still hold those of their
        // previous item.
        itemView?.onFocusChangeListener = focusChangeListener
        itemView?.setOnClickListener { v -> onItemClicked(itemView, this, helper, v) }
        // Restore focus to the previously focused item
        if (helper != null && focusedPosition == helper.adapterPosition) {
            itemView?.requestFocus()
        }
    }

    /**
     * Returns the index of the first device with the same ipAddress, or -1 if there is none.
     */
    fun indexOfDevice(device: MirrorSenderDevice): Int {
        for (dev in data) {
            if (dev.ipAddress == device.ipAddress) return data.indexOf(dev)
        }
        return -1
    }

    fun indexOfIp(ipAddress: String): Int {
        for (dev in data) {
            if (dev.ipAddress == ipAddress) return data.indexOf(dev)
        }
        return -1
    }

    /**
     * True exactly when indexOfDevice would return an index other than -1.
     */
    fun containsDevice(device: MirrorSenderDevice): Boolean {
        var contains = false
        for (dev in data) {
            if (dev.ipAddress == device.ipAddress) {
                contains = true
                break
            }
        }
        return contains
    }
}
