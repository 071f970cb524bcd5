/*
 * Serializable value holding a QR code's hash_key, key and url strings.
 */
package com.pelnemex.mirror.tv.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class QRCodeInfo(
    val hash_key: String,
    val key: String,
    val url: String
) : Serializable
