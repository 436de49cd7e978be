package com.zoho.apptics

import android.app.Application
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.analytics.R
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity
import com.zoho.vault.AppTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Analytics consent: the app's privacy settings (AnalyticsRelatedSettingsForApptics) and the SDK's
 * settings screen change the same kept consent state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsConsentTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = startAppticsAsTheAppDoes(app)

    @Test
    fun consentChosenInTheSettingsScreenIsKept() {
        AppticsSettings.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII)
        val screen = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        val usage = screen.findViewById<SwitchCompat>(R.id.share_stats_switch)
        assertTrue(usage.isChecked)

        usage.performClick()   // stop sharing usage statistics
        assertEquals(AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII, AppticsSettings.getTrackingStatus())
        assertFalse(AppAnalytics.isUsageAnalyticsEnabled())
        assertTrue(AppAnalytics.isCrashAnalyticsEnabled())

        // Opening the screen again shows what was kept.
        val again = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        assertFalse(again.findViewById<SwitchCompat>(R.id.share_stats_switch).isChecked)
        assertTrue(again.findViewById<SwitchCompat>(R.id.share_crash_switch).isChecked)
    }

    @Test
    fun settingsScreenWorksBeforeAnyConsentWasChosen() {
        AppticsSettings.setTrackingStatus(AppticsTrackingState.UNKNOWN)
        val screen = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        assertFalse(screen.findViewById<SwitchCompat>(R.id.share_stats_switch).isChecked)
        val crash = screen.findViewById<SwitchCompat>(R.id.share_crash_switch)
        crash.performClick()
        assertEquals(crash.isChecked, AppAnalytics.isCrashAnalyticsEnabled())
        assertFalse(AppAnalytics.isUsageAnalyticsEnabled())
    }

    @Test
    fun appSwitchesChangeOneKindOfTrackingEach() {
        AppticsSettings.setTrackingStatus(AppticsTrackingState.NO_TRACKING)
        AppAnalytics.setUsageStatsAnalyticsEnabled(true)
        assertEquals(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII, AppticsSettings.trackingStatus)
        AppAnalytics.setCrashAnalyticsEnabled(true)
        AppAnalytics.setPiiEnabled(true)
        assertEquals(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII, AppticsSettings.trackingStatus)
        AppAnalytics.setUsageStatsAnalyticsEnabled(false)
        assertEquals(AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII, AppticsSettings.trackingStatus)
        assertTrue(AppAnalytics.isPiiEnabled())
    }

    @Test
    fun unknownConsentCountsAsNoneAndSwitchesFromNoBits() {
        // Before the user chose, nothing counts as allowed; a switch starts from no bits set.
        AppticsSettings.setTrackingStatus(AppticsTrackingState.UNKNOWN)
        assertFalse(AppAnalytics.isUsageAnalyticsEnabled())
        assertFalse(AppAnalytics.isCrashAnalyticsEnabled())
        AppAnalytics.setUsageStatsAnalyticsEnabled(true)
        assertEquals(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII, AppticsSettings.trackingStatus)
    }

    @Test
    fun dontShareInTheConsentDialogStoresNoTracking() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppAnalytics.showAnalyticsConsentDialog(activity, false, null)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        AppTestSupport.layOut(dialog.window!!.decorView)
        val dontShare = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
            .map { dialog.getButton(it) }.single { it.text.toString() == "Don't share" }
        AppTestSupport.tap(dontShare)
        assertEquals(AppticsTrackingState.NO_TRACKING, AppticsSettings.trackingStatus)
    }
}
