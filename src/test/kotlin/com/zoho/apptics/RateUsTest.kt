/*
 * Runs the rating prompt through a series of simulated launches under Robolectric.
 * startAppticsAsTheAppDoes sets the library up, each openApp builds and resumes a themed activity,
 * and after each launch showPopupIfCriteriaFulfilled is asked to show the dialog. The main looper
 * is idled so the fragment transaction commits before the fragment manager is searched. The launch
 * count and the dismissal state are held inside AppticsInAppRatings and carry from launch to
 * launch within the one test, so the order of the steps matters.
 */
package com.zoho.apptics

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.rateus.AppticsInAppRatings
import com.zoho.vault.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Rate us: the app asks AppticsInAppRatings to show its rating dialog (RateUsByApptics
 * .showRateUsPopupOnFulfillingCriteria); the dialog comes only once the app has been opened often enough,
 * and not again within the app's 10 days.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateUsTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A screen of the app (the app's screens use its theme). */
    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // Set before super.onCreate so the theme is in place when AppCompat builds the window
            // decor.
            setTheme(R.style.AppticsTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so each call is one full
     * foreground launch.
     */
    private fun openApp(): ActivityController<Screen> = Robolectric.buildActivity(Screen::class.java).setup()

    /**
     * Moves the activity to the background without destroying it.
     */
    private fun ActivityController<Screen>.leaveApp() { pause().stop() }

    /**
     * Null when no fragment with this tag has been added.
     */
    private fun dialogShown(screen: Screen) = screen.supportFragmentManager.findFragmentByTag("appticsrateus")

    @Test
    fun ratingDialogComesAfterEnoughLaunchesAndNotAgainSoon() {
        startAppticsAsTheAppDoes(app)
        AppticsInAppRatings.isCriteriaFulfilled()   // app start: this launch is counted

        // Launches 1..4: the rule isn't met yet, nothing is shown.
        repeat(3) { openApp().leaveApp() }
        val fourth = openApp()
        AppticsInAppRatings.showPopupIfCriteriaFulfilled()
        ShadowLooper.idleMainLooper()
        assertNull(dialogShown(fourth.get()))
        fourth.leaveApp()

        // Launch 5 meets it: the dialog with the app's texts is shown.
        val fifth = openApp()
        AppticsInAppRatings.showPopupIfCriteriaFulfilled()
        ShadowLooper.idleMainLooper()
        val dialog = dialogShown(fifth.get()) as androidx.fragment.app.DialogFragment
        assertNotNull(dialog)
        assertTrue(dialog.dialog!!.isShowing)
        // "Later": not shown again on the next launch (within 10 days).
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        ShadowLooper.idleMainLooper()
        fifth.leaveApp()

        val sixth = openApp()
        // Reports false even though the launch count is now past the threshold that was met on the
        // fifth launch.
        assertFalse(AppticsInAppRatings.isCriteriaFulfilled())
        AppticsInAppRatings.showPopupIfCriteriaFulfilled()
        ShadowLooper.idleMainLooper()
        assertNull(dialogShown(sixth.get()))
    }
}
