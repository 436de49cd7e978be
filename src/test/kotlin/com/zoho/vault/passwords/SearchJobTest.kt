package com.zoho.vault.passwords

import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 6: searching the password list from the toolbar's search. */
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
    fun job6_searchPasswordList() {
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

    private fun onScreen(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { it[0] in 0 until 1080 }

    /** Issue 18: after a category, the filter "All passwords" shows all passwords again. */
    @Test
    fun categoryThenAllPasswords() {
        addPassword("Gamma web", "https://gamma.example.com")
        val intent = Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)
        val list = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        val shown = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); texts(AppTestSupport.layOut(list.window.decorView)) }
        val title = list.findViewById<TextView>(R.id.toolbarTitle)
        waitUntil { "Gamma web" in shown() }
        // The title opens the filter sheet; a tab, then a row of that tab.
        fun choose(tab: String, row: String) {
            AppTestSupport.tap(title)
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            for (text in listOf(tab, row)) {
                // the pager slides to the tab's page, frame by frame (each drawn)
                waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); AppTestSupport.layOut(sheet).draw(Canvas()); find(sheet, text)?.let { onScreen(it) } == true }
                AppTestSupport.tap(find(sheet, text)!!)
            }
        }
        choose("Categories", "Address")
        waitUntil { title.text.toString() == "Address" && "Gamma web" !in shown() }
        choose("Filters", "All passwords")
        waitUntil { "Gamma web" in shown() }
        assertEquals("All passwords", title.text.toString())
    }
}
