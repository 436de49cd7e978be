/*
 * Checks two first-run paths of the signed-in app under Robolectric. One test publishes the
 * dynamic shortcuts and launches ShortcutsActivity with each shortcut's intent. Each launch must
 * finish at once and forward to WelcomeActivity with a redirect extra, and the extras together
 * must cover every RedirectIdentifier. The other test clears the what's-new flag and opens
 * VaultActivity, expecting it to start TourActivity and set the flag; the tour must then have more
 * than one page and close on its button.
 */
package com.zoho.vault.settings

import android.content.Intent
import android.content.pm.ShortcutManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zoho.vault.AppTestSupport
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.login.ShortcutsActivity
import com.zoho.vault.ui.login.WelcomeActivity
import com.zoho.vault.ui.tour.TourActivity
import com.zoho.vault.util.VaultShortcutsUtil
import com.zoho.vault.util.VaultUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** App shortcuts and the feature tour on first run. */
@RunWith(RobolectricTestRunner::class)
class ShortcutsAndTourTest {

    @Test
    fun shortcutsAreListedAndEachRoutesThroughSignIn() {
        AppTestSupport.signIn()
        val manager = AppTestSupport.app.getSystemService(ShortcutManager::class.java)
        VaultShortcutsUtil.updateShortcuts(manager)
        val shortcuts = manager.dynamicShortcuts
        // Exactly four dynamic shortcuts are expected after the update.
        assertEquals(4, shortcuts.size)
        val routed = shortcuts.map { shortcut ->
            val activity = Robolectric.buildActivity(ShortcutsActivity::class.java, shortcut.intent).setup().get()
            assertTrue(activity.isFinishing)
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
            @Suppress("DEPRECATION")
            next.getSerializableExtra(ShortcutsActivity.SHORTCUTS_REDIRECT_ACTIVITY_EXTRA)
        }
        // Compared as sets: every RedirectIdentifier value must be reached by some shortcut, and
        // no shortcut may carry any other value.
        assertEquals(ShortcutsActivity.RedirectIdentifier.values().toSet(), routed.toSet())
    }

    @Test
    fun tourOpensOnFirstRunAndCloses() {
        val vault = AppTestSupport.signInAndUnlock()
        // Cleared so that opening the vault counts as the first run and the tour is due.
        VaultUtil.appPreference.isV4WhatsNewShown = false
        val intent = Intent(AppTestSupport.app, VaultActivity::class.java).addZuid(vault.zuid)
        val vaultActivity = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        // Peeks rather than takes the started intent, so that it is still there for
        // nextStartedActivity when the tour is built below.
        AppTestSupport.waitUntil { shadowOf(vaultActivity).peekNextStartedActivity()?.component?.className == TourActivity::class.java.name }
        // VaultActivity marks the tour as shown once it has started it.
        assertTrue(VaultUtil.appPreference.isV4WhatsNewShown)

        val tour = Robolectric.buildActivity(TourActivity::class.java, shadowOf(vaultActivity).nextStartedActivity).setup().get()
        assertTrue(tour.findViewById<ViewPager>(R.id.tourViewPager).adapter!!.count > 1)
        tour.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(tour.isFinishing)
    }
}
