/*
 * Builds the page from IapSubscriptionsLayoutBinding, then shows a progress bar until the view
 * model reports product details, a payment result, a missing-plans error or a billing setup error.
 * Each of these arrives through its own LiveData, and each observer ends the progress state in its
 * own way. The product list decides which subscription buttons are shown, and each button starts
 * the billing flow for its own product. Every observer is tied to viewLifecycleOwner, so none of
 * them fires after the view is gone.
 */
package com.zoho.vault.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zoho.sdk.vault.model.PaymentsFailureResponse
import com.zoho.vault.R
import com.zoho.vault.databinding.IapSubscriptionsLayoutBinding
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.util.VaultAlert

/**
 * The standard plan page in the IAP pager: the plan's features, and a monthly and a yearly
 * subscription button once the store has offered those products. It owns the IAPViewModel, so the
 * billing connection lasts as long as this page.
 */
class IAPstandardFragment : VaultBaseFragment() {

    /**
     * Set in onCreateView; the observers and showProgress use it, and they only run while the view
     * lifecycle is active.
     */
    private lateinit var binding: IapSubscriptionsLayoutBinding

    override val fragmentName: String
        get() = "IAPstandardFragment"

    /**
     * Lazily created on first use in onCreateView and scoped to this fragment. The factory builds
     * an IAPViewModel whatever class is asked for, and only IAPViewModel is requested.
     */
    private val iapViewModel: IAPViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return IAPViewModel(zuid, requireActivity().application) as T
            }
        })[IAPViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = IapSubscriptionsLayoutBinding.inflate(inflater, container, false)
        // Lets LiveData bound in the layout update with the view's lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setIapViewModel(iapViewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.planTitle.text = getString(R.string.iap_fragment_plan_standard_title)
        binding.featuresRecyclerView.adapter = FeaturesAdapter(forPlanType = IAPManager.PlanType.STANDARD)
        // Stays on until one of the observers below hides it; the missing-plans observer hides it
        // only when its value is true.
        showProgress(true)

        iapViewModel.productDetails.observe(viewLifecycleOwner) { productDetailsList ->
            showProgress(false)
            // Product ids are matched exactly. A null list leaves both null, which hides both
            // buttons and the whole button layout.
            val monthly = productDetailsList?.find { it.productId == "com.zoho.vault.standard.us.monthly" }
            val yearly = productDetailsList?.find { it.productId == "com.zoho.vault.standard.us.yearly" }
            binding.monthlySubBtn.visibility = if (monthly != null) View.VISIBLE else View.GONE
            binding.yearlySubBtn.visibility = if (yearly != null) View.VISIBLE else View.GONE
            binding.buttonsLayout.visibility = if (monthly != null || yearly != null) View.VISIBLE else View.GONE
            // The click listener is set again on every emission, so it always launches the latest
            // product object.
            monthly?.let { product ->
                binding.monthlySubBtn.setOnClickListener { iapViewModel.iapManager.launchBillingFlow(requireActivity(), product) }
            }
            yearly?.let { product ->
                binding.yearlySubBtn.setOnClickListener { iapViewModel.iapManager.launchBillingFlow(requireActivity(), product) }
            }
        }
        // Any payment response ends the progress state, but only a failure is shown to the user.
        iapViewModel.paymentsResponse.observe(viewLifecycleOwner) { response ->
            showProgress(false)
            if (response is PaymentsFailureResponse) {
                VaultAlert.showToast(response.message)
            }
        }
        // The value can be null or false, and then nothing happens and the progress bar stays as
        // it was.
        iapViewModel.noPlansErrorPrompt.observe(viewLifecycleOwner) { noPlans ->
            if (noPlans == true) {
                showProgress(false)
                VaultAlert.showToast(getString(R.string.iap_fragment_plans_fetch_failure_message))
            }
        }
        iapViewModel.showBillingSetupErrorPrompt.observe(viewLifecycleOwner) { billingResult ->
            showProgress(false)
            // A blank debug message falls back to the generic fetch-failure text.
            VaultAlert.showToast(billingResult.debugMessage.ifBlank { getString(R.string.iap_fragment_plans_fetch_failure_message) })
        }
        // A null value counts as false and hides the bar.
        iapViewModel.showProgressDialog.observe(viewLifecycleOwner) { showProgress(it == true) }
        iapViewModel.showPurchaseFinishPrompt.observe(viewLifecycleOwner) { response ->
            VaultAlert.showToast(response.message)
        }
    }

    private fun showProgress(show: Boolean) {
        binding.subProgressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The zuid is added to the fragment arguments here, as the pager expects of every page.
         */
        fun newInstance(zuid: Long): IAPstandardFragment {
            return with(VaultAppScreen) { IAPstandardFragment().addZuidToArgument(zuid) }
        }
    }
}
