/*
 * Two callbacks, one per keyboard event; the show event carries the keyboard height and the app
 * height.
 */
package com.zoho.vault.interfaces

/**
 * Receives the soft keyboard's show and hide events measured by BaseActivity. Returning true
 * consumes the event, so it is not passed on to the child fragment.
 */
interface KeyBoardListener {
    fun onShowKeyboard(keyboardHeight: Int, appHeight: Int): Boolean

    fun onHideKeyboard(): Boolean
}
