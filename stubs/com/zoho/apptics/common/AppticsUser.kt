// Stand-in for the Apptics SDK's com.zoho.apptics.common.AppticsUser: the current user is kept in the SDK's
// preferences (no maker server).
package com.zoho.apptics.common

import com.zoho.apptics.core.AppticsModule

object AppticsUser {

    private const val CURRENT_USER_KEY = "appticsCurrentUser"
    private const val USERS_KEY = "appticsUsers"

    @JvmStatic
    fun setUser(userId: String) {
        val pref = AppticsModule.commonPreference() ?: return
        val users = pref.getStringSet(USERS_KEY, emptySet())!!.toMutableSet().apply { add(userId) }
        pref.edit().putString(CURRENT_USER_KEY, userId).putStringSet(USERS_KEY, users).apply()
    }

    @JvmStatic
    fun getCurrentUser(): String? = AppticsModule.commonPreference()?.getString(CURRENT_USER_KEY, null)

    @JvmStatic
    fun removeUser(userId: String, zuid: String?) {
        val pref = AppticsModule.commonPreference() ?: return
        val users = pref.getStringSet(USERS_KEY, emptySet())!!.toMutableSet().apply { remove(userId) }
        val editor = pref.edit().putStringSet(USERS_KEY, users)
        if (pref.getString(CURRENT_USER_KEY, null) == userId) editor.remove(CURRENT_USER_KEY)
        editor.apply()
    }

    @JvmStatic
    fun removeCurrentUser() {
        getCurrentUser()?.let { removeUser(it, null) }
    }
}
