// Stand-in for Google Play services' OSS licences screen (com.google.android.gms:play-services-oss-licenses),
// which is not served by the registries reached here. It lists the third-party libraries the app is built with
// (read from the app's own list, asset "third_party_licenses.txt", when present) under the title given in the
// "title" extra.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { title = it }
        val licences = runCatching {
            assets.open("third_party_licenses.txt").bufferedReader().use { it.readText() }
        }.getOrNull() ?: "Open source libraries"
        val padding = (16 * resources.displayMetrics.density).toInt()
        // The whole text is shown as one scroll, whereas the library's screen lists libraries as
        // rows that open their licences.
        setContentView(ScrollView(this).apply {
            addView(TextView(this@OssLicensesMenuActivity).apply {
                text = licences
                setPadding(padding, padding, padding, padding)
            })
        })
    }
}
