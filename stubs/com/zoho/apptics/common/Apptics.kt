// Stand-in for the Apptics SDK's com.zoho.apptics.common.Apptics entry point: init wires the SDK's modules
// to the application (contexts, preferences, lifecycle listeners); nothing is sent to the maker's servers.
package com.zoho.apptics.common

import android.app.Application
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph

object Apptics {

    @get:JvmName("resetOnDCSwitchValue") @set:JvmName("resetOnDCSwitchValue")
    var resetOnDCSwitch: Boolean = false

    @JvmStatic
    fun getResetOnDCSwitch(): Boolean? = resetOnDCSwitch

    @JvmStatic
    fun init(application: Application) {
        if (AppticsCoreGraph.isInitialized() && AppticsCoreGraph.appContext === application) return
        AppticsCoreGraph.initialize(application)
        AppticsModule.initModules(application)
    }

    /** Hands the collected engagements to the sync step; without the maker's server they are dropped locally. */
    @JvmStatic
    suspend fun flush() {
        AppticsCoreGraph.engagementManager.flush()
    }
}
