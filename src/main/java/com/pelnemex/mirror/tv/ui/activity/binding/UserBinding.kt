/*
 * Holds the user screen's views: the login code image, avatar, id text, info and QR sections, and
 * logout text, all lateinit.
 */
package com.pelnemex.mirror.tv.ui.activity.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnemex.mirror.tv.ui.widget.RoundImageView

class UserBinding : BaseBinding() {
    lateinit var ivLoginCode: ImageView
    /**
     * Typed as RoundImageView, so a plain ImageView cannot be assigned.
     */
    lateinit var ivUser: RoundImageView
    lateinit var tvUserId: TextView
    lateinit var llUserInfo: LinearLayout
    lateinit var llQRCode: LinearLayout
    lateinit var tvLoginOut: TextView
}
