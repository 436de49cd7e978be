/*
 * Shows the free plan page inside the IAPfragment pager, with a plan title and a feature list
 * built by FeaturesAdapter for PlanType.FREE. Views come from view binding, so binding is valid
 * only between onCreateView and view destruction.
 */
package com.zoho.vault.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.vault.R
import com.zoho.vault.databinding.IapSubscriptionsLayoutBinding
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment

class IAPfreeFragment : VaultBaseFragment() {

    private lateinit var binding: IapSubscriptionsLayoutBinding

    override val fragmentName: String
        get() = "IAPfreeFragment"

        override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = IapSubscriptionsLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.planTitle.text = getString(R.string.iap_fragment_plan_free_title)
        // The plan type passed here decides which features the adapter lists.
        binding.featuresRecyclerView.adapter = FeaturesAdapter(forPlanType = IAPManager.PlanType.FREE)
    }

    companion object {
        fun newInstance(zuid: Long): IAPfreeFragment {
            // The zuid is stored in the arguments so it survives re-creation of the fragment.
            return with(VaultAppScreen) { IAPfreeFragment().addZuidToArgument(zuid) }
        }
    }
}
