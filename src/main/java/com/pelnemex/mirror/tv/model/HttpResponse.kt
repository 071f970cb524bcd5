package com.pelnemex.mirror.tv.model

import androidx.annotation.Keep

/**
 * The account server's reply: status 200 means success and data holds the result.
 */
@Keep
data class HttpResponse<T>(
    val status: Int,
    val message: String?,
    val data: T?
)
