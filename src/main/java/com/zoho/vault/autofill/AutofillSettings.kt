/*
 * Shows the autofill settings screen by inflating its layout after the base activity's setup runs.
 */
package com.zoho.vault.autofill

import android.os.Bundle
import com.zoho.vault.R
import com.zoho.vault.ui.common.BaseActivity

class AutofillSettings: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_autofill_settings)
    }
}
