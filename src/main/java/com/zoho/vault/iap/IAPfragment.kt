/*
 * Shows two plan pages in a ViewPager, with the free plan at position 0 and the standard plan at
 * position 1, and opens on the standard page. Both pages are created for this fragment's zuid. The
 * host activity must implement ToolbarCallback, which receives the screen title once the activity
 * exists. The width of each page depends on orientation, so a neighbouring page can show at the
 * edge.
 */
package com.zoho.vault.iap

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentIapBinding
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment

class IAPfragment : VaultBaseFragment() {

    private lateinit var binding : FragmentIapBinding
    override val fragmentName: String
        get() = "IAPfragment"
    private lateinit var toolbarCallback: ToolbarCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // ToolbarCallback.
        toolbarCallback = context as ToolbarCallback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onAttach has already run by this point, so the lateinit toolbarCallback is set.
        toolbarCallback.setTitle(getScreenTitle())
    }

    override fun getScreenTitle(): String = getString(R.string.iap_fragment_title)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentIapBinding.inflate(inflater, container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        // Needs the adapter set by initViewPager first; index 1 selects the standard plan page.
        binding.iapViewPager.setCurrentItem(1)
    }

    private fun initViewPager(){
        // Uses childFragmentManager so the page fragments are nested in this fragment and follow
        // its lifecycle.
        binding.iapViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return if (position == 0)
                    IAPfreeFragment.newInstance(zuid)
                else
                    IAPstandardFragment.newInstance(zuid)
            }

            override fun getCount(): Int = 2

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 0)
                    getString(R.string.iap_fragment_plan_free_title)
                else
                    getString(R.string.iap_fragment_plan_standard_title)
            }

            // The width is a fraction of the pager width. In landscape, 0.5 shows two pages side
            // by side. In portrait, 0.9 leaves a tenth of the next page visible. Any other
            // orientation uses the full width.
            override fun getPageWidth(position: Int): Float {
                return when(resources.configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> 0.5f
                    Configuration.ORIENTATION_PORTRAIT -> 0.9f
                    else -> 1f
                }
            }
        }
    }

    companion object {
        fun newInstance(zuid: Long): IAPfragment {
            // addZuidToArgument is reached through VaultAppScreen scope and stores the zuid in the
            // fragment arguments.
            return with(VaultAppScreen) { IAPfragment().addZuidToArgument(zuid) }
        }
    }
}
