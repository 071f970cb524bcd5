/*
 * Empty open supertype that the binding classes extend; it holds no state.
 */
package com.pelnemex.mirror.tv.ui.activity.binding

open class BaseBinding {
}
