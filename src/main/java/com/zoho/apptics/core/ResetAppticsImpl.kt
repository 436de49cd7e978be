/*
 * Clears stored Apptics state: reset() clears only the device, user and JWT tables.
 * resetIfDCSwitched() compares the saved "base_dc" with context.getBaseUrl(). On a mismatch it
 * wipes every table and preference file through resetAll(), then restores "randomId" and saves the
 * new URL so the next call returns early.
 */
package com.zoho.apptics.core

import android.content.Context
import android.content.SharedPreferences
import androidx.room.withTransaction
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.Apptics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetAppticsImpl(
    private val context: Context,
    private val appticsDBWrapper: AppticsDBWrapper,
    private val preference: SharedPreferences
) : ResetApptics {

    override suspend fun reset() {
        withContext(Dispatchers.IO) {
            appticsDBWrapper.safeDbCall {
                // Room's transaction commits the three clears together, so an exception part-way
                // rolls back all of them.
                withTransaction {
                    deviceDao.resetDevices()
                    userDao.resetUsers()
                    jwtDao.clear()
                }
            }
            DebugLogger.debug("ResetApptics: Reset completed")
        }
    }

    override suspend fun resetIfDCSwitched() {
        DebugLogger.debug("ResetApptics: resetIfDCSwitched called")
        // A null flag counts as disabled, so nothing is reset.
        if (Apptics.getResetOnDCSwitch() == true) {
            withContext(Dispatchers.IO) {
                val savedBaseDC = preference.getString("base_dc", null)
                // With no saved URL the reset still runs, and it then stores the URL for later
                // calls.
                if (savedBaseDC != null) {
                    if (savedBaseDC == context.getBaseUrl()) {
                        return@withContext
                    }
                }
                DebugLogger.debug("ResetApptics: Call to reset")
                // The random id survives the reset.
                val randomId = preference.getString("randomId", null)
                // This clears the same preference file, so randomId must be read before and
                // written back after.
                resetAll()
                val editor = preference.edit()
                randomId?.let {
                    editor.putString("randomId", it)
                }
                editor.putString("base_dc", context.getBaseUrl())
                editor.apply()
                DebugLogger.debug("ResetApptics: Reset done")
            }
        }
    }

    suspend fun resetAll() = withContext(Dispatchers.IO) {
        appticsDBWrapper.safeDbCall {
            clearAllTables()
            clearAllPref()
        }
    }

    suspend fun clearAllPref() {
        withContext(Dispatchers.IO) {
            val commonEditor = preference.edit()
            commonEditor.clear()
            commonEditor.apply()
            AppticsModule.modulesRegistry.forEach { appticsModule ->
                val moduleEditor = appticsModule.preference.edit()
                moduleEditor.clear()
                moduleEditor.apply()
            }
        }
    }
}
