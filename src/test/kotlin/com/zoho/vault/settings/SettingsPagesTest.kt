package com.zoho.vault.settings

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.zoho.vault.ui.browser.WebViewActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowToast
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomsheetPasswordGeneratorBinding
import com.zoho.vault.iap.IAPfragment
import com.zoho.vault.ui.passwordgenerator.GeneratedPasswordHistoryActivity
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorFragment
import com.zoho.vault.ui.common.SettingsFragment
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.settings.AboutFragment
import com.zoho.vault.ui.settings.GeneralFragment
import com.zoho.vault.ui.settings.PrivacyFragment
import com.zoho.vault.ui.settings.SecurityFragment
import com.zoho.vault.ui.settings.SettingsActivity
import com.zoho.vault.ui.settings.SettingsItem
import com.zoho.vault.util.VaultUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import com.zoho.vault.AppTestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent

/** Settings pages and UI mode; the password generator, its policy and history; the upgrade screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {

    /** The Settings tab's row (or button) text of each page the tests open. */
    private val rowTitles = mapOf(SettingsItem.GENERAL to R.string.settings_general_title, SettingsItem.SECURITY to R.string.settings_security_title,
        SettingsItem.PRIVACY to R.string.settings_privacy_title, SettingsItem.ABOUT to R.string.settings_about_title,
        SettingsItem.PASSWORD_GENERATOR to R.string.settings_password_generator_title, SettingsItem.UPGRADE to R.string.iap_fragment_title)

    /** As a user: the main screen, a tap on its Settings tab, a tap on the row of [item], and the page that tap started. */
    private fun open(vault: Vault, item: SettingsItem): ActivityController<SettingsActivity> {
        val main = Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)).setup().get()
        AppTestSupport.tap(AppTestSupport.layOut(main.window.decorView).findViewById(R.id.navigationSettings))
        AppTestSupport.layOut(main.window.decorView)
        val tab = main.supportFragmentManager.fragments.first { it is SettingsFragment }.requireView()
        AppTestSupport.tap(find(tab, main.getString(rowTitles.getValue(item)))!!)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(item.name, SettingsActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        AppTestSupport.waitUntil { shownFragment(controller) != null }
        return controller
    }

    private fun shownFragment(controller: ActivityController<SettingsActivity>): Fragment? =
        controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun settingsPagesOpenAndUiModeChanges() {
        val vault = AppTestSupport.signInAndUnlock()
        // the app's notification channels, made at process start (NotificationUtil) in a device build
        AppTestSupport.app.getSystemService(android.app.NotificationManager::class.java)
            .createNotificationChannel(com.zoho.vault.util.VaultNotificationChannel.VaultOpenStatusChannel.notificationChannel)
        val pages = mapOf(
            SettingsItem.GENERAL to GeneralFragment::class.java, SettingsItem.SECURITY to SecurityFragment::class.java,
            SettingsItem.PRIVACY to PrivacyFragment::class.java, SettingsItem.ABOUT to AboutFragment::class.java
        )
        for ((item, fragmentClass) in pages) {
            val fragment = shownFragment(open(vault, item))
            assertEquals(item.name, fragmentClass, fragment!!.javaClass)
            if (fragment is PreferenceFragmentCompat) assertTrue(item.name, fragment.preferenceScreen.preferenceCount > 0)
        }
        // Privacy, before consent was chosen (UNKNOWN): a tap on the usage switch shares usage, and reopened the switch is on
        fun usageSwitch(page: ActivityController<SettingsActivity>): CompoundButton {
            var row: View = find(AppTestSupport.layOut(page.get().window.decorView), "Share usage statistics")!!
            while (row.parent !is RecyclerView) row = row.parent as View
            return row.findViewById<android.view.ViewGroup>(android.R.id.widget_frame).getChildAt(0) as CompoundButton
        }
        AppticsSettings.trackingStatus = AppticsTrackingState.UNKNOWN
        val usage = usageSwitch(open(vault, SettingsItem.PRIVACY))
        assertFalse(usage.isChecked)
        AppTestSupport.tap(usage)
        assertEquals(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII, AppticsSettings.trackingStatus)
        assertTrue(usage.isChecked)
        assertTrue(usageSwitch(open(vault, SettingsItem.PRIVACY)).isChecked)

        val general = shownFragment(open(vault, SettingsItem.GENERAL)) as GeneralFragment
        val uiMode = general.findPreference<ListPreference>(general.getString(R.string.general_preference_ui_mode_key))!!
        forgetLiveActivities()
        if (uiMode.callChangeListener("2")) uiMode.value = "2"
                assertEquals(2, VaultUtil.getUserPreference(vault.zuid).vaultUiMode)
        assertEquals("Dark", uiMode.summary.toString())
        // A new screen applies the stored mode app-wide (VaultBaseActivity.setAppTheme), which recreates every
        // live activity; activities left by earlier tests of this JVM are dropped from AppCompat's list first.
        forgetLiveActivities()
        open(vault, SettingsItem.GENERAL)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        forgetLiveActivities()
        VaultUtil.getUserPreference(vault.zuid).vaultUiMode = 3
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun forgetLiveActivities() {
        val delegates: MutableCollection<*> = ReflectionHelpers.getStaticField(AppCompatDelegate::class.java, "sActivityDelegates")
        delegates.clear()
    }

    @Test
    fun privacyPolicyTermsAboutAndClearCache() {
        val vault = AppTestSupport.signInAndUnlock()
        val privacyController = open(vault, SettingsItem.PRIVACY)
        val privacy = shownFragment(privacyController) as PrivacyFragment
        for ((key, url) in listOf(R.string.privacy_preference_privacy_policy_key to VaultUtil.getPrivacyPolicyUrl(),
                R.string.privacy_preference_terms_of_service_key to VaultUtil.getTermsOfServiceUrl())) {
            val row = privacy.findPreference<Preference>(privacy.getString(key))!!
            AppTestSupport.tap(find(AppTestSupport.layOut(privacyController.get().window.decorView), row.title.toString())!!)
            val started = shadowOf(privacyController.get()).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, started.component!!.className)
            assertEquals(url, started.getStringExtra("secret_url_extra"))
            // once loaded, the page is shown under a toolbar with size and given the room below it (as on the password's web page)
            val activity = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
            val web = activity.findViewById<android.webkit.WebView>(R.id.webViewMain)
            shadowOf(web).webViewClient.run { onPageStarted(web, url, null); onPageFinished(web, url) }
            val page = AppTestSupport.layOut(activity.window.decorView, 1080, 2200)
            assertTrue(page.findViewById<View>(R.id.webViewToolbar).height > 0 && web.height > 1500)
        }
        val clearCache = privacy.findPreference<Preference>(privacy.getString(R.string.security_preference_clear_cache_data_key))!!
        AppTestSupport.tap(find(AppTestSupport.layOut(privacyController.get().window.decorView), clearCache.title.toString())!!)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        AppTestSupport.layOut(confirm.window!!.decorView)
        AppTestSupport.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        val cleared = privacy.getString(R.string.security_preference_clear_cache_success_toast)
        AppTestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == cleared }

        val aboutController = open(vault, SettingsItem.ABOUT)
        val about = shownFragment(aboutController)!!.requireView()
        assertTrue(about.findViewById<TextView>(R.id.versionTextView).text.contains(VaultUtil.getVersion()))
        assertEquals(about.context.getString(R.string.about_open_source_libraries), about.findViewById<TextView>(R.id.openSourceLibrariesView).text.toString())
        assertEquals(about.context.getString(R.string.about_more_apps), about.findViewById<TextView>(R.id.moreAppsView).text.toString())
        AppTestSupport.layOut(aboutController.get().window.decorView)
        AppTestSupport.tap(about.findViewById(R.id.openSourceLibrariesView))
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(aboutController.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun generatorObeysPolicyAndKeepsHistory() {
        val vault = AppTestSupport.signInAndUnlock()
        val controller = open(vault, SettingsItem.PASSWORD_GENERATOR)
        val fragment = shownFragment(controller) as PasswordGeneratorFragment
        val binding = DataBindingUtil.getBinding<BottomsheetPasswordGeneratorBinding>(fragment.requireView())!!
        val passwordView = fragment.requireView().findViewById<TextView>(R.id.generatedPasswordView)
        AppTestSupport.waitUntil { passwordView.text.isNotEmpty() }
        val password = passwordView.text.toString()
        val policy = binding.passwordGeneratorViewModel!!.passwordGeneratorPolicy.value!!
        assertNotEquals("ERROR", password)
        assertEquals(policy.passwordLength, password.length)
        if (policy.isEnforceStartWithAlphabet) assertTrue(password, password[0].isLetter())
        if (policy.isEnforceMixedCase) assertTrue(password, password.any { it.isUpperCase() } && password.any { it.isLowerCase() })
        assertTrue(password, password.none { it in policy.charactersNotAllowed })

        // on a phone-high window the switches and the History card are in sight
        val window = AppTestSupport.layOut(controller.get().window.decorView, 1080, 2200)
        for (id in listOf(R.id.startWithAlphabetSwitch, R.id.mixedCaseSwitch, R.id.numericalSwitch, R.id.specialCharacterSwitch, R.id.historyCard)) {
            val view = window.findViewById<View>(id)
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            assertTrue(view.toString(), view.isShown && view.height > 0 && at[1] >= 0 && at[1] + view.height <= window.height)
        }
        AppTestSupport.tap(window.findViewById(R.id.redoPassword))
        AppTestSupport.waitUntil { passwordView.text.toString() != password }

        AppTestSupport.tap(AppTestSupport.layOut(window, 1080, 2200).findViewById(R.id.historyCard))
        val historyIntent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(GeneratedPasswordHistoryActivity::class.java.name, historyIntent.component!!.className)
        val history = Robolectric.buildActivity(GeneratedPasswordHistoryActivity::class.java, historyIntent).setup().get()
        AppTestSupport.waitUntil { (history.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) >= 2 }
        // both passwords' rows on one phone screen
        assertTrue(AppTestSupport.layOut(history.window.decorView, 1080, 2200).findViewById<RecyclerView>(R.id.recycler_view).childCount >= 2)
    }

    /** Right to left, a history row dragged toward its start (to the right) shows its label in the strip it uncovers. */
    @Test
    fun historyRowSwipedRightToLeftShowsItsLabel() {
        val controller = open(AppTestSupport.signInAndUnlock(), SettingsItem.PASSWORD_GENERATOR)
        val passwordView = shownFragment(controller)!!.requireView().findViewById<TextView>(R.id.generatedPasswordView)
        AppTestSupport.waitUntil { passwordView.text.isNotEmpty() }
        AppTestSupport.tap(AppTestSupport.layOut(controller.get().window.decorView, 1080, 2200).findViewById(R.id.historyCard))
        val history = Robolectric.buildActivity(GeneratedPasswordHistoryActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        AppTestSupport.waitUntil { (history.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) >= 1 }
        // the window laid out right to left, as on a device set to a right-to-left language
        history.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        val list = AppTestSupport.layOut(history.window.decorView, 1080, 2200).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(View.LAYOUT_DIRECTION_RTL, list.layoutDirection)
        // the finger goes down on the first row and moves 400 px to the right, still held down
        val row = list.getChildAt(0)
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        val (x, y) = at[0] + row.width / 2f to at[1] + row.height / 2f
        val down = SystemClock.uptimeMillis()
        history.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) history.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + step * 40f, y, 0))
        val canvas = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        list.draw(canvas)
        val remove = history.getString(R.string.common_remove).uppercase()
        val label = (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it) }.first { it.text == remove }
        assertTrue("label at ${label.x}, row moved by ${row.translationX}",
            label.x >= row.left && label.x + label.paint.measureText(remove) <= row.left + row.translationX)
    }

    @Test
    fun upgradeScreenShowsPlansAndLicenceStays() {
        val vault = AppTestSupport.signInAndUnlock()
        val planBefore = vault.currentUser.planId
        val fragment = shownFragment(open(vault, SettingsItem.UPGRADE)) as IAPfragment
        val pager = fragment.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.iapViewPager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(fragment.getString(R.string.iap_fragment_plan_standard_title), pager.adapter!!.getPageTitle(1))
        val settle = System.currentTimeMillis() + 3000
        AppTestSupport.waitUntil { System.currentTimeMillis() > settle }
        assertEquals(planBefore, vault.currentUser.planId)
    }

    /** The text view under [root] that reads [text]. */
    private fun find(root: View, text: String): TextView? = (root as? TextView)?.takeIf { it.text.toString() == text }
        ?: (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /** Taps the row reading [text] in the dialog or sheet shown last, once its window has drawn it. */
    private fun tapInLatestDialog(text: String) {
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        AppTestSupport.waitUntil { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); find(AppTestSupport.layOut(window), text) != null }
        AppTestSupport.tap(find(window, text)!!)
        // a list's row takes its tap once it has shown as pressed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
    }

    /** A policy chosen from the generator's policy card (its sheet) becomes the generator's policy. */
    @Test
    fun generatorPolicyChosenFromItsCard() {
        val vault = AppTestSupport.signInAndUnlock()
        val controller = open(vault, SettingsItem.PASSWORD_GENERATOR)
        val fragment = shownFragment(controller) as PasswordGeneratorFragment
        val policy = DataBindingUtil.getBinding<BottomsheetPasswordGeneratorBinding>(fragment.requireView())!!.passwordGeneratorViewModel!!.passwordGeneratorPolicy
        AppTestSupport.waitUntil { policy.value != null }
        AppTestSupport.layOut(controller.get().window.decorView)
        AppTestSupport.tap(fragment.requireView().findViewById(R.id.policyContainer))
        tapInLatestDialog(fragment.getString(R.string.password_generator_custom_policy_name))
        AppTestSupport.waitUntil { policy.value?.id == -1L }
    }

    /** General, Theme, Dark applies the dark mode at once. */
    @Test
    fun darkThemeAppliedWhenChosen() {
        val vault = AppTestSupport.signInAndUnlock()
        val controller = open(vault, SettingsItem.GENERAL)
        AppTestSupport.layOut(controller.get().window.decorView)
        forgetLiveActivities()
        AppTestSupport.tap(find(controller.get().window.decorView, "Theme")!!)
        tapInLatestDialog("Dark")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        forgetLiveActivities()
        VaultUtil.getUserPreference(vault.zuid).vaultUiMode = 3
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
