/*
 * Shows a bottom sheet with two tabs, a filter chooser and a secret type chooser, and opens on the
 * tab for the selection passed in. newInstance writes the zuid, the shared view-model owner
 * identifier, the filter's enum name and an optional secret type id into the arguments, and
 * onCreate reads them back. Before the first draw, onViewCreated takes the sheet's behavior from
 * the parent layout and switches to the matching tab. The pager adapter builds each child fragment
 * from the same zuid, owner identifier and selection. Each page change is reported to the
 * behavior.
 */
package com.zoho.vault.ui.list

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.vault.R
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.ViewModelOwners
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.views.vaultbottomsheetdialogfragment.CustomBottomSheetAsVaultDialogFragment
import com.zoho.vault.views.vaultbottomsheetdialogfragment.VaultBottomSheetBehavior

class FiltersBottomSheet : CustomBottomSheetAsVaultDialogFragment(), ViewModelSharingScreen {

    private var currentFilter: SecretFilter? = null
    var currentSecretTypeId: Long? = null
    /**
     * Default value; onCreate passes the arguments to retrieveViewModelOwnerIdentifierFromBundle
     * before reading anything else from them.
     */
    override var sharedViewModelOwnerIdentifier = 1
    override val fragmentName: String
        get() = "FiltersBottomSheet"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = requireArguments()
        retrieveViewModelOwnerIdentifierFromBundle(bundle)
        // The filter is stored as its enum name, and valueOf throws IllegalArgumentException for a
        // name that matches no constant.
        bundle.getString(FILTER_EXTRA)?.let {
            currentFilter = SecretFilter.valueOf(it)
        }
        // getLong returns 0 when the key is missing, so 0 means no secret type; an id of 0 passed
        // to newInstance therefore arrives as null.
        bundle.getLong(SECRET_TYPE_EXTRA).takeIf { it != 0L }?.let {
                currentSecretTypeId = it
            }
        }


    lateinit var filtersViewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    private var bottomSheetBehavior: VaultBottomSheetBehavior<View>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.secret_filter_bottomsheet_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            view.background.setFilterColor(it.getThemeCardBackgroundColor())
        }
        filtersViewPager = view.findViewById(
                R.id.filtersViewPager)
        tabLayout = view.findViewById(R.id.tabLayout)
        initAdapter()

        initSwipeToRefresh()
        // This waits until pre-draw so the sheet is attached to the parent layout that
        // setMaxHeight reads. Tab 1 is shown when a secret type is set, otherwise tab 0, with no
        // scroll animation.
        view.doOnPreDraw {
            setMaxHeight()
            filtersViewPager.setCurrentItem(
                    if (currentSecretTypeId == null) 0 else 1,
                    false
            )
        }
    }

    fun setMaxHeight(){
        // Requires the sheet's parent to use CoordinatorLayout.LayoutParams with a
        // VaultBottomSheetBehavior, or the casts throw. Setting the params again asks the parent
        // to lay out once more.
        val parent = requireView().parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        @Suppress("UNCHECKED_CAST")
        bottomSheetBehavior = params.behavior as VaultBottomSheetBehavior<View>
        parent.layoutParams = params
    }

    private fun initSwipeToRefresh() {
    }

    private fun initAdapter() {
        // List of titles for each tab.
        val tabTitles = arrayListOf(
            getString(R.string.secret_filter_filters_title),
            getString(R.string.secret_filter_secret_types_title)
        )

        filtersViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Only one selection is passed down: the filter goes to the first tab only when no
                // secret type is set, so a secret type wins when both are present.
                return if (position == 0) {
                    ChooserFilterFragment.newInstance(
                        zuid,
                        parentViewModelOwnerIdentifier,
                        if (currentSecretTypeId == null) currentFilter else null
                    )
                } else {
                    ChooserSecretTypeFragment.newInstance(
                        zuid,
                        parentViewModelOwnerIdentifier,
                        currentSecretTypeId
                    )
                }
            }

            // position is 0 or 1 because getCount returns 2, which matches the two titles.
            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }

            override fun getCount(): Int = 2
        }


        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(filtersViewPager)

        val pageChangeListener = object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // invalidateScrollingChild is called on the behavior after each tab switch,
                // because the visible page has changed.
                bottomSheetBehavior?.invalidateScrollingChild()
            }
        }

        filtersViewPager.addOnPageChangeListener(pageChangeListener)
    }

    companion object {
        private const val FILTER_EXTRA = "filter_extra"
        private const val SECRET_TYPE_EXTRA = "secret_type_extra"

        fun newInstance(zuid: Long,
                        sharedViewModelOwnerIdentifier: Int,
                        filter: SecretFilter?,
                        secretTypeId: Long?): FiltersBottomSheet {
            return FiltersBottomSheet().apply {
                arguments = Bundle().apply {
                    this.addZuid(zuid)
                    ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(
                        this,
                        sharedViewModelOwnerIdentifier
                    )
                    // A null filter stores a null string, which onCreate skips; a null secret type
                    // id leaves the key out of the bundle.
                    putString(FILTER_EXTRA, filter?.name)
                    secretTypeId?.let {
                        putLong(SECRET_TYPE_EXTRA, it)
                    }
                }
            }
        }
    }

}
