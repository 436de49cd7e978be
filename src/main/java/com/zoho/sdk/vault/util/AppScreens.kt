package com.zoho.sdk.vault.util

import android.app.Activity
import com.zoho.sdk.vault.interfaces.VaultScreen

/**
 * Tracks the parent app activities that called into the vault.
 */
class AppScreens {
    //these parent activities called into the vault at some point in the program.
    @Transient
    internal val currentParentAppActivities: WeakReferences<Activity> = WeakReferences()


    /**
     * To get all parent activities
     * @param isSkipLiteScreens true if Vault Lite screens should be skipped from the list
     * @return parentApp Activities from WeakReferences
     */
    private fun getParentAppActivities(isSkipLiteScreens: Boolean): List<Activity> = currentParentAppActivities.getAll()
        .filterNot {
            // Lite screens are dropped only when asked for and only when the activity implements
            // VaultScreen.
            isSkipLiteScreens && it is VaultScreen && it.isLiteScreen()
        }

    /**
     * Current displaying parentApp Activity although may be hidden by some of vault screen that is visible over
     * @return the most recently accessed parent activity that is still alive, or null if none exists or all have closed.
     */
    fun getCurrentParentAppActivity(): Activity? = currentParentAppActivities.getLast()

    /**
     * To get immediate last parent activity which will be visible to user on next backpress
     * @return next parent activity to display, if any
     */
    fun getNextParentAppActivityOnBackStack(): Activity? = currentParentAppActivities.lastButN(1)

    /**
     * If last parent android activity has be destroyed
     * @param isSkipLiteScreens true if Vault Lite screens should be skipped from the list
     * @return true if last parent activity is destroyed
     */
    fun isLastParentActivityDestroyed(isSkipLiteScreens: Boolean): Boolean = getParentAppActivities(isSkipLiteScreens).lastOrNull() == null

    /**
     * Checks if no parent activity other than the given activity exists
     * @param isSkipLiteScreens true if Vault Lite screens should be skipped from the list
     * @return true if every parent activity is the given activity otherwise false
     */
    fun isNoActivityAfter(activity: Activity, isSkipLiteScreens: Boolean): Boolean = getParentAppActivities(isSkipLiteScreens).all { it == activity }

}
