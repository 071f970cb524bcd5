/*
 * Holds plain references to the main screen's views and has no logic of its own. Every field is
 * lateinit, so whoever builds the binding must assign each one before it is read; otherwise Kotlin
 * throws UninitializedPropertyAccessException.
 */
package com.pelnemex.mirror.tv.ui.activity.binding

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnemex.mirror.tv.ui.widget.FloatTipsView
import com.pelnemex.mirror.tv.ui.widget.LoadingView

class MainBinding : BaseBinding() {
    lateinit var tvDeviceName: TextView
    lateinit var tvNetworkName: TextView
    lateinit var tvCastCode: TextView
    lateinit var ivQrCode: ImageView
    lateinit var ivMine: ImageView
    lateinit var ivSetting: ImageView
    lateinit var ivHelp: ImageView
    lateinit var rlRefresh: RelativeLayout
    lateinit var recyclerView: RecyclerView
    lateinit var ivRefresh: ImageView
    lateinit var tvRefresh: TextView
    lateinit var loadingView: LoadingView
    lateinit var tvNoDeviceHint1: TextView
    lateinit var tvNoDeviceHint2: TextView
    lateinit var tvNoDeviceHint3: TextView
    lateinit var rlContent: ViewGroup
    /**
     * Four container fields for different states; nothing in this class decides which one is
     * visible.
     */
    lateinit var llNoNetwork: ViewGroup
    lateinit var llSearching: ViewGroup
    lateinit var llNoDevice: ViewGroup
    lateinit var rlDevice: ViewGroup
    /**
     * FloatTipsView and LoadingView are custom widget types, so only those widgets can be assigned
     * here.
     */
    lateinit var floatTips: FloatTipsView
    lateinit var llHome: ViewGroup
    lateinit var rlFragment: ViewGroup
    lateinit var tvQRCodeFore: TextView
}
