package com.zoho.apptics

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Feedback: the app opens the SDK's feedback screen; what the user writes there is stored in the SDK's Room DB. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = startAppticsAsTheAppDoes(app)

    /** The device is online (Robolectric's default network has no internet capability). */
    private fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun openFeedbackScreen(): IZAFeedbackActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppAnalytics.openFeedback(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(IZAFeedbackActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(IZAFeedbackActivity::class.java, intent).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(condition())
    }

    @Test
    fun writtenFeedbackIsStoredForSending() {
        online()
        val screen = openFeedbackScreen()
        val title = screen.findViewById<android.widget.TextView>(R.id.toolbar_title)
        assertTrue(title.isShown)
        assertEquals(screen.getString(R.string.apptics_rate_us_feedback), title.text.toString())
        val before = AppticsFeedback.feedbackRowId
        screen.findViewById<EditText>(R.id.feedbackMessage).setText("The generator should allow 64 characters")
        screen.onOptionsItemSelected(RoboMenuItem(R.id.sendItem))
        waitFor { AppticsFeedback.feedbackRowId != before }

        val stored = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            AppticsCoreGraph.appticsDB.getFeedbackDao().getFeedback(AppticsFeedback.feedbackRowId)
        }
        assertNotNull(stored)
        val info = JSONObject(stored!!.feedInfo)
        assertEquals("The generator should allow 64 characters", info.getString("report"))
        assertEquals("1", info.getString("type"))      // feedback, not a bug report
        assertEquals("0", info.getString("source"))    // opened from the app's menu
        assertEquals(0, info.getInt("attachmentcount"))
    }

    @Test
    fun blankFeedbackIsNotSent() {
        online()
        val screen = openFeedbackScreen()
        val before = AppticsFeedback.feedbackRowId
        screen.findViewById<EditText>(R.id.feedbackMessage).setText("   ")
        screen.onOptionsItemSelected(RoboMenuItem(R.id.sendItem))
        ShadowLooper.idleMainLooper()
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(before, AppticsFeedback.feedbackRowId)
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun offlineFeedbackIsKeptOnScreen() {
        val screen = openFeedbackScreen()
        val before = AppticsFeedback.feedbackRowId
        screen.findViewById<EditText>(R.id.feedbackMessage).setText("Sent while offline")
        screen.onOptionsItemSelected(RoboMenuItem(R.id.sendItem))
        ShadowLooper.idleMainLooper()
        assertEquals(before, AppticsFeedback.feedbackRowId)
        assertEquals("Sent while offline", screen.findViewById<EditText>(R.id.feedbackMessage).text.toString())
        assertTrue(!screen.isFinishing)
    }
}
