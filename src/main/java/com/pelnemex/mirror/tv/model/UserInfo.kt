/*
 * Serializable pairing of a user's two token strings with its User.
 */
package com.pelnemex.mirror.tv.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UserInfo(
    val api_token: String,
    val identity_token: String,
    val user: User
) : Serializable
