/*
 * Singleton that receives the egg screen's test-environment toggle; its init reads the debug flag.
 */
package com.pelnemex.common.business.utils.shell

import com.pelnemex.common.business.api.AppConfig

object EggShellSetter {

    init {
        AppConfig.getMetaData().isDebugEnabled
    }
    fun setTestEnabled(enabled: Boolean) {
    }
}
