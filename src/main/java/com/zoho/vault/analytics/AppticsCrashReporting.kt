/*
 * Sends crash context and non-fatal exceptions to Apptics crash tracking. setCustomProperties
 * attaches account details to reports, and the three setNonFatalException overloads record a
 * throwable alone, with a developer comment, or with a JSON object; the comment overload goes
 * through AnalyticsByApptics into the JSON overload, which also logs the properties and stack
 * trace.
 */
package com.zoho.vault.analytics

import android.app.Application
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.apptics.crash.AppticsCrashTracker
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.sdk.vault.extensions.e
import org.json.JSONObject

interface AppticsCrashReporting {

    fun initializeCrashReporting(application: Application) {
    }

    fun setCustomProperties(data: UserData?) {

        val jsonObject = JSONObject().apply {
            // When data is null, the string "null" is stored, so both keys are always present.
            put("accountsBaseURL", data?.accountsBaseURL ?: "null" )
            put("isSSOAccount", data?.isSSOAccount ?: "null")
        }

        //Note: call this method whenever custom properties are changed
        AppticsCrashTracker.setCustomProperties(jsonObject)
    }

    fun setNonFatalException(throwable: Throwable){
        AppticsNonFatals.recordException(throwable)
    }

    fun setNonFatalException(throwable: Throwable,
                             devComment : String){
        AnalyticsByApptics.setNonFatalException(throwable, JSONObject(mapOf("devComment" to devComment)))
    }

    fun setNonFatalException(throwable: Throwable,
                             customProps : JSONObject){
        e { "customProps: $customProps \n stackTrace: ${throwable.stackTraceToString()}" }
        AppticsNonFatals.recordException(throwable, customProps)
    }
}
