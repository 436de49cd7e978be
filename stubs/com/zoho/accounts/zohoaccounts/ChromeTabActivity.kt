// Stand-in for the maker's sign-in SDK (not available): the activity that hosts its web sign-in page.
// The stand-in signs in without a web page, so this activity only closes itself.
package com.zoho.accounts.zohoaccounts

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ChromeTabActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
