package com.zoho.vault.passwords

import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Searching the password list from the toolbar's search. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {

    private val vault by lazy { AppTestSupport.signInAndUnlock() }

    private fun addPassword(name: String, url: String) = AppTestSupport.addPassword(vault, name, url)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    @Test
    fun searchPasswordList() {
        addPassword("Alpha mail", "https://alpha.example.com")
        addPassword("Beta bank", "https://beta.example.com")
        val intent = Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)
        val list = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        val shown = { list.window.decorView.run { measure(exactly(1080), exactly(6000)); layout(0, 0, 1080, 6000) }; texts(list.window.decorView) }
        waitUntil { shown().containsAll(listOf("Alpha mail", "Beta bank")) }

        val search = list.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("beta", true)
        // The list takes each new page 300 ms after it loads, so the main looper's clock is moved on.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shown().let { "Beta bank" in it && "Alpha mail" !in it } }
    }

    /** The text view under [root] that reads [text]. */
    private fun find(root: View, text: String): TextView? = (root as? TextView)?.takeIf { it.text.toString() == text }
        ?: (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /** On screen, and a pager's row wholly inside the pager. */
    private fun onScreen(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { it[0] in 0 until 1080 } &&
        generateSequence(view) { it.parent as? View }.firstOrNull { it is ViewPager }.let { it == null || top(view) in top(it)..top(it) + it.height - view.height }

    /** A finger's drag upwards across [view], from near its bottom to near its top, dispatched to its window as touch events. */
    private fun dragUp(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) = view.rootView.dispatchTouchEvent(
            MotionEvent.obtain(down, down + step * 16L, action, at[0] + view.width / 2f, at[1] + view.height - 10f - step * (view.height - 20f) / 10, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
    }

    /**
     * After a category, the filter "All passwords" shows all passwords again. The
     * Categories list scrolls by a drag, down to its 11th row "Windows".
     */
    @Test
    fun categoryThenAllPasswords() {
        addPassword("Gamma web", "https://gamma.example.com")
        AppTestSupport.addPassword(vault, "Delta desktop", null, secretTypeId = vault.secretTypeProvider.windowsId)
        val intent = Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)
        val list = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        val shown = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); texts(AppTestSupport.layOut(list.window.decorView)) }
        val title = list.findViewById<TextView>(R.id.toolbarTitle)
        waitUntil { shown().containsAll(listOf("Gamma web", "Delta desktop")) }
        // The title opens the filter sheet (on a phone's screen); a tab, then a row of that tab, or a drag of the list from a row.
        fun choose(tab: String, row: String, dragFrom: String? = null) {
            AppTestSupport.tap(title)
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            for (text in listOfNotNull(tab, dragFrom, row)) {
                // the pager slides to the tab's page, frame by frame (each drawn)
                waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); AppTestSupport.layOut(sheet, 1080, 2200).draw(Canvas()); find(sheet, text)?.let { onScreen(it) } == true }
                if (text == dragFrom) dragUp(generateSequence(find(sheet, text) as View) { it.parent as? View }.first { it is RecyclerView })
                else AppTestSupport.tap(find(sheet, text)!!)
            }
        }
        choose("Categories", "Address")
        waitUntil { title.text.toString() == "Address" && "Gamma web" !in shown() }
        choose("Filters", "All passwords")
        waitUntil { "Gamma web" in shown() }
        assertEquals("All passwords", title.text.toString())
        choose("Categories", "Windows", dragFrom = "Address")
        waitUntil { title.text.toString() == "Windows" && shown().let { "Delta desktop" in it && "Gamma web" !in it } }
    }

    /** The filter sheet dragged down by its tabs until it hides closes its dialog, dim background and all. */
    @Test
    fun filterSheetDraggedAwayCloses() {
        val intent = Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)
        val list = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        AppTestSupport.tap(AppTestSupport.layOut(list.window.decorView).findViewById(R.id.toolbarTitle))
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val tabs = AppTestSupport.layOut(dialog.window!!.decorView, 1080, 2200).findViewById<View>(R.id.tabLayout)
        val at = IntArray(2).also { tabs.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        for (step in 0..11) tabs.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L,
            when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE },
            at[0] + tabs.width / 2f, at[1] + tabs.height / 2f + minOf(step, 10) * 150f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse("the sheet is hidden but its dialog still shows", dialog.isShowing)
    }
}
