/*
 * Shows the generated-password history by inflating a layout with a single fragment container and
 * placing a GeneratedPasswordHistoryFragment, built from zuid and 0, inside it.
 */
package com.zoho.vault.ui.passwordgenerator

import android.os.Bundle

import com.zoho.vault.R
import com.zoho.vault.databinding.CommonEmptyContainerNoToolbarActivityBinding
import com.zoho.vault.ui.common.VaultBaseActivity

class GeneratedPasswordHistoryActivity : VaultBaseActivity() {
    private lateinit var binding: CommonEmptyContainerNoToolbarActivityBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommonEmptyContainerNoToolbarActivityBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so it is not rebuilt.
        savedInstanceState ?: supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                GeneratedPasswordHistoryFragment.getInstance(zuid, 0)
        ).commit()
    }
}
