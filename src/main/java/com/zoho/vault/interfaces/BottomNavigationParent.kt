/*
 * Lets a screen show or hide its parent's bottom navigation, optionally animated, and ask whether
 * it is showing.
 */
package com.zoho.vault.interfaces

interface BottomNavigationParent {
    fun showBottomNavigation(isShow: Boolean, isAnimation: Boolean)
    fun isShowingBottomNavigation(): Boolean

}
