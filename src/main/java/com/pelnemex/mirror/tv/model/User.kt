/*
 * Serializable user profile record. @Keep stops the shrinker from renaming it, so the snake_case
 * property names stay exactly as written.
 */
package com.pelnemex.mirror.tv.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class User(
    val avatar: String,
    val country_code: String,
    val created_at: Int,
    val email: String,
    val has_password: Int,
    val is_insider: Int,
    val language: String,
    val last_login_time: Int,
    val nickname: String,
    val region: String,
    val status: Int,
    val tags: List<Any>,
    val telephone: String,
    val user_id: Int
) : Serializable
