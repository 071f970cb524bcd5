/*
 * Builds the shared AppContext at app startup through androidx.startup, with no prerequisite
 * initializers. When the context's application is an Application, it is bound to the singleton and
 * init() runs; otherwise an error is logged and the singleton is returned without being set up.
 */
package com.pelnemex.common

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.pelnemex.common.logger.AppLogger

class CommonInitializer() : Initializer<AppContext> {

    override fun dependencies(): List<Class<out Initializer<*>>?> {
        return arrayListOf<Class<out Initializer<*>>>()
    }

    override fun create(context: Context): AppContext {
        (context.applicationContext as? Application)?.let {
            return AppContext.getInstance().apply {
                setApplication(it)
                init()
            }
        } ?: AppLogger.error("CommonInitializer create error: context as Application error!!")
        return AppContext.getInstance()
    }
}
