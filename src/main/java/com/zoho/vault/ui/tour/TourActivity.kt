/*
 * Shows a swipeable tour of TourScreenItem slides in a ViewPager with dot indicators and a
 * close/skip button. Items come from an intent int array of enum ordinals written by start;
 * without it, every item is used, and either list is filtered by SDK level. When isNewlySignedUp
 * is true, a TutorTourSlideFragment takes page 0, so pager positions run one ahead of list
 * indexes. Int.adjust removes that offset. finish clears the preference behind isNewlySignedUp.
 */
package com.zoho.vault.ui.tour

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityTourBinding
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity

class TourActivity : VaultBaseActivity() {

    private lateinit var binding: ActivityTourBinding

    /**
     * Read from the preference on every access, not cached.
     */
    val isNewlySignedUp: Boolean
        get() {
            return appPreference.isShowTutorPageInTour
        }

    /**
     * With the tutor page, position 3 maps to index 2 and position 0 maps to -1; otherwise
     * positions are unchanged.
     */
    fun Int.adjust() = this - (if (isNewlySignedUp) 1 else 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTourBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tourViewPager.setOffscreenPageLimit(1)
        val tourScreenItemsFiltered = ArrayList<TourScreenItem>()
        // Ordinals are turned back into constants by array index, so an ordinal outside the enum's
        // range throws.
        val tourItemsKeyExtra = intent.getIntArrayExtra(TOUR_ITEMS_KEY)?.map { TourScreenItem.values()[it] }
        if (tourItemsKeyExtra == null) {
            // This default list is never empty after filtering, because SWIFT_LOGIN and DARK_MODE
            // pass on every SDK level.
            tourScreenItemsFiltered.addAll(filterTourItemsToBeShown(TourScreenItem.values().asList()))
        } else {
            val tourItemsToBeShown = filterTourItemsToBeShown(tourItemsKeyExtra)
            if (tourItemsToBeShown.isEmpty()) {
                finish()
            } else {
                tourScreenItemsFiltered.addAll(tourItemsToBeShown)
            }
        }
        // This counts filtered items only, not the tutor page.
        if (tourScreenItemsFiltered.size == 1) {
            binding.slideDotView.isVisible = false
            binding.closeButton.setText(R.string.common_dialog_close_btn)
        }
        binding.tourViewPager.adapter = ScreenSlidePagerAdapter(tourScreenItemsFiltered, supportFragmentManager)
        binding.slideDotView.setViewPager(binding.tourViewPager)
        binding.tourViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                binding.slideDotView.invalidate()
                // Use close text on the last page and skip text otherwise
                if (position.adjust() == tourScreenItemsFiltered.size - 1) {
                    binding.closeButton.setText(R.string.common_dialog_close_btn)
                } else {
                    binding.closeButton.setText(R.string.common_dialog_skip_btn)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        binding.closeButton.setOnClickListener { finish() }
    }

    /**
     * Keeps input order and duplicates. PASSKEYS stays only on API 34 and up, OREO_AUTOFILL only
     * on API 26 and up, and LEGACY_AUTOFILL only below 26. So at most one autofill slide survives;
     * every other item is always kept.
     */
    private fun filterTourItemsToBeShown(tourItems: List<TourScreenItem>): List<TourScreenItem> {
        val tourItemsToShow = arrayListOf<TourScreenItem>()
        tourItems.forEach {
            when (it) {
                TourScreenItem.PASSKEYS -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        tourItemsToShow.add(it)
                    } else {
                        // Returning from the forEach lambda skips to the next item, like continue.
                        return@forEach
                    }
                }
                TourScreenItem.OREO_AUTOFILL -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        tourItemsToShow.add(it)
                    } else {
                        return@forEach
                    }
                }
                TourScreenItem.LEGACY_AUTOFILL -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return@forEach
                    } else {
                        tourItemsToShow.add(it)
                    }
                }
                else -> tourItemsToShow.add(it)
            }
        }
        return tourItemsToShow
    }

    override fun finish() {
        super.finish()
        // Cleared on every finish, including close, skip and the empty-list case, so the tutor
        // page is not shown by later tours unless the preference is set again.
        appPreference.isShowTutorPageInTour = false
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    private inner class ScreenSlidePagerAdapter(
            private val tourScreenItems: List<TourScreenItem>,
            fragmentManager: FragmentManager)
        : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            if (position == 0 && this@TourActivity.isNewlySignedUp) {
                return TutorTourSlideFragment.newInstance()
            }
            val item = tourScreenItems[position.adjust()]
            // The description is passed as the pre-text, so pre-text is never null here and stays
            // visible.
            return GenericTourSlideFragment.newInstance(
                    getString(item.titleRes),
                    getString(item.descriptionRes),
                    item.gifRes
            )
        }

        override fun getCount(): Int {
            // One extra page for the tutor slide; for example, 3 items give 4 pages.
            return tourScreenItems.size + (if (this@TourActivity.isNewlySignedUp) 1 else 0)
        }
    }

    companion object {
        private const val TOUR_ITEMS_KEY = "tour_items_key"

        /**
         * A null tourItemsToBeShown leaves the extra null, so the activity falls back to all
         * items. A result is requested only when requestCode is given and either a fragment or an
         * Activity context exists, and the fragment takes priority. Only those two paths set the
         * fade-in transition.
         */
        fun start(zuid: Long, context: Context, fragment: Fragment? = null, requestCode: Int?, tourItemsToBeShown: List<TourScreenItem>? = null) {
            val tourItemList = tourItemsToBeShown?.map { it.ordinal }?.toIntArray()
            val intent = Intent(context, TourActivity::class.java)
            intent.addZuid(zuid)
            intent.putExtra(TOUR_ITEMS_KEY, tourItemList)
            if (requestCode != null) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode)
                    fragment.activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else if (context is Activity) {
                    // If context passed is an Activity, start activity for result from the activity
                    context.startActivityForResult(intent, requestCode)
                    context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else {
                    // Context isn't an Activity, so start without expecting a result
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }
    }
}
