/*
 * Runs the main signed-in screen: a four-page pager of secrets, chambers, access requests and
 * settings, switched only through a bottom navigation bar, plus toolbar title handling and share
 * callbacks passed on to interface defaults. onCreate inflates the binding and wires the pager and
 * navigation in setupBottomNavigation. It then reads a one-shot shortcut extra into shortCutAction
 * or showFavouritesByShortCut, which the adapter reads when it builds the secrets page. Each tap
 * swaps that tab's icon to its filled variant, restores the previous tab's outline icon and moves
 * the pager without animation. Once the vault is open, onResume may ask for scope enhancement and
 * then shows at most one of a tour, a what's-new dialog, a passkey tour or the analytics prompts.
 */
package com.zoho.vault.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.view.MenuItem
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.vault.R
import com.zoho.vault.analytics.analytics
import com.zoho.vault.databinding.ActivityVaultBinding
import com.zoho.vault.extension.getToolbarBackgroundBorderLess
import com.zoho.vault.extension.setVectorIcon
import com.zoho.vault.interfaces.BottomNavigationParent
import com.zoho.vault.interfaces.ShareCallback
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.access_control.AccessRequestListAttributes
import com.zoho.vault.ui.access_control.AccessRequestListFragment
import com.zoho.vault.ui.chambers.ChamberListAttributes
import com.zoho.vault.ui.chambers.ChamberListFragment
import com.zoho.vault.ui.login.ShortcutsActivity.RedirectIdentifier
import com.zoho.vault.ui.secrets.SecretListAttributes
import com.zoho.vault.ui.secrets.SecretListFragment
import com.zoho.vault.ui.settings.SettingsActivity
import com.zoho.vault.ui.settings.SettingsItem
import com.zoho.vault.ui.tour.TourActivity
import com.zoho.vault.ui.tour.TourScreenItem
import com.zoho.vault.util.OAuthTokenCallback
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.CustomViewPager
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

class VaultActivity : VaultBaseActivity(), ShareCallback, BottomNavigationParent, ToolbarCallback {
  companion object {
    /**
     * Process-wide flag shared by all instances: set to true in onResume and back to false only in
     * onDestroy, so it stays true while the screen is paused or stopped.
     */
    private var isAppOpened = false
    fun isAppOpened() = isAppOpened
  }

  private lateinit var binding: ActivityVaultBinding
  /**
   * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment of the visible page reaches the
   * resumed state; the other pages stop at started.
   */
  inner class VaultFragmentStatePagerAdapter :
          FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Holds the fragment instantiated for each position, so tab reselection and onActivityResult
     * can reach the live page; a lookup returns null for a page that has not been instantiated
     * yet.
     */
    val fragmentsByPosition: WeakHashMap<Int, Fragment> = WeakHashMap()
    override fun getItem(position: Int): Fragment {
      return when (position) {
        0 -> {
          // Uses favourites when the user preference is on or a favourites shortcut launched the
          // screen. compareAndSet clears the shortcut flag, so it applies to one build only.
          // Because of short-circuiting, the flag is left set when the preference is already true.
          val secretFilter = if (userPreference.isShowFavoriteSecretsByDefault ||
                  showFavouritesByShortCut.compareAndSet(true, false)) {
            SecretFilter.FAVOURITE
          } else SecretFilter.ALL
          SecretListFragment.newInstance(zuid,
                  secretAttributes = SecretAttributes(secretFilter = secretFilter, isOnline = this@VaultActivity.isOnline()),
                  listAttributes = SecretListAttributes(5,
                          action = shortCutAction))
        }
        1 -> ChamberListFragment.newInstance(zuid,
                ChamberAttributes(
                        isOnline = this@VaultActivity.isOnline(),
                ).apply { setNoPagination() },
                ChamberListAttributes(if (currentUser.isAllowFolderDeletion) 5 else 3,
                        true,
                        minAccessLevelFilterForSelection = AccessLevel.MANAGE))
        2 -> AccessRequestListFragment.newInstance(zuid, AccessRequestAttributes(
                isOnline = this@VaultActivity.isOnline()),
                AccessRequestListAttributes(true, 3))
        else -> SettingsFragment.newInstance(zuid, intent.hasExtra("extra_opening_settings"))
      }
    }

    /**
     * super may hand back a fragment restored by the fragment manager instead of calling getItem,
     * so the map records whichever instance is actually attached.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val fragment = super.instantiateItem(container, position)
              as Fragment
      fragmentsByPosition[position] = fragment
      return fragment
    }

    /**
     * Must match the four bottom navigation items, whose order maps to positions 0 to 3 in the
     * selection listener.
     */
    override fun getCount() = 4
  }

  /**
   * Set from a shortcut in onCreate and passed to the secrets list when the adapter builds it.
   */
  private var shortCutAction: RedirectIdentifier? = null
  private val showFavouritesByShortCut = AtomicBoolean(false)
  private var isAskForNotificationPermission = true
  /**
   * Created during construction on the main thread, so the title runnables run on the main looper.
   */
  private val titleHandler: Handler = Handler()
  /**
   * Holds the last posted title update so that setTitle can cancel it if it has not run yet.
   */
  private var titleSetRunnable: Runnable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityVaultBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setSupportActionBar(binding.includeToolbar.toolbar)
    setupBottomNavigation(savedInstanceState)
    // The pager builds its pages when it lays out, after onCreate returns, so shortcut values set
    // here still reach getItem even though the adapter is attached above.
    if (intent.hasExtra("extra_shortcuts_redirect_activity")) {
      val identifier = intent.getSerializableExtra("extra_shortcuts_redirect_activity") as RedirectIdentifier
      // Removing the extra stops a recreated activity, which gets the same intent back, from
      // replaying the shortcut.
      intent.removeExtra("extra_shortcuts_redirect_activity")
      when (identifier) {
        RedirectIdentifier.ADD_SECRET, RedirectIdentifier.SEARCH -> shortCutAction = identifier
        RedirectIdentifier.FAVOURITES -> showFavouritesByShortCut.set(true)
        // The password generator shortcut opens settings on top of this screen and leaves the tabs
        // at their defaults.
        RedirectIdentifier.PASSWORD_GENERATOR -> startActivity(SettingsActivity
                .getIntentToStart(zuid, this, SettingsItem.PASSWORD_GENERATOR))
        else -> {}
      }
    } else {
      // The version alert is checked only for a normal launch, not for one that came from a
      // shortcut.
      analytics.checkAndShowVersionAlert(this)
    }
  }

  override fun onResume() {
    super.onResume()
    isAppOpened = true
    // Every icon was reset to its outline form in setup, so the current page's item is switched to
    // its filled icon again on every resume.
    val menuItem = mainBottomNavigationView!!.menu.getItem(masterViewPager!!.currentItem)
    setBottomNavigationMenuIcon(menuItem)
    if (vault.vaultState.isVaultOpen) {
      // Scope enhancement is tried only when the preference asks for it, the app is online and the
      // user is not CN; the callback only logs, and an already-enhanced scope is logged apart from
      // other failures.
      if (userPreference.isScopeEnhancementNeeded && VaultUtil.isAppOnline() && (!vault.currentUser.isCN)) {
        VaultDelegate.INSTANCE.enhanceScope(zuid, object : OAuthTokenCallback() {
          override fun onTokenFetchInitiated() {}
          override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes) {
            if (iamErrorCode == IAMErrorCodes.scope_already_enhanced) {
              VaultUtil.log("enhanceScope", "scope_already_enhanced, Vault activity")
            } else VaultUtil.log("enhanceScope", "scope enhancement failed from Vault activity")
          }

          override fun onTokenFetchComplete(iamToken: IAMToken) {
            VaultUtil.log("enhanceScope", "scope enhanced from Vault activity")
          }
        })
      }
      // The prompts below run only when reEnableDisabledSwiftLogin returns false. The if/else
      // chain shows at most one prompt per resume, tried in this order: version tour, what's-new
      // dialog, passkey tour, analytics.
      if (!reEnableDisabledSwiftLogin()) {

        if(!appPreference.isV4WhatsNewShown) {
          // Posting with zero delay defers the tour until the current resume has finished. The
          // shown flag is saved only after the tour actually starts, so a finishing activity tries
          // again on a later resume.
          Handler().postDelayed({
            if (!isFinishing) {
              TourActivity.start(zuid, this@VaultActivity, null, null)
              appPreference.isV4WhatsNewShown = true
            }
          }, 0)
        }
        else if (VaultUtil.isShowWhatsNewDialog()) {
          Handler().postDelayed({
            if (!isFinishing) {
              val spannedWhatsNewList: Spanned = Html.fromHtml(appPreference.whatsNewStringAsHtml)
              showWhatsNew(spannedWhatsNewList)
              // The stored HTML is cleared only after the dialog has been shown.
              appPreference.whatsNewStringAsHtml = ""
            }
          }, 0)
        } else if (appPreference.shouldShowPasskeyTour) {
          Handler(Looper.getMainLooper()).post {
            if (!isFinishing) {
              TourActivity.start(
                  zuid,
                  this@VaultActivity,
                  null,
                  null,
                  listOf(TourScreenItem.PASSKEYS),
              )
              // Cleared inside the posted block, so the passkey tour is marked as seen only when
              // it was actually started.
              appPreference.shouldShowPasskeyTour = false
            }
          }

        } else {
          // Sets the user for analytics
          val iamUser = VaultUtil.getIamUser(vault.zuid)
          // Analytics user, consent dialog and rate-us popup are used only when an account user
          // exists for this zuid.
          if (iamUser != null) {
            analytics.setUser(iamUser.email)
            analytics.showAnalyticsConsentDialog(this, true, null)
            analytics.showRateUsPopupOnFulfillingCriteria()
          }
        }
      }
    }
  }


  private fun setupBottomNavigation(savedInstanceState: Bundle?) {
    masterViewPager!!.touchScrollable = false
    // A limit of 4 with 4 pages keeps every page's fragment alive, so switching tabs does not
    // rebuild the lists.
    masterViewPager!!.offscreenPageLimit = 4
    masterViewPager!!.adapter = VaultFragmentStatePagerAdapter()
    val menu = mainBottomNavigationView!!.menu
    // Starts every item on its outline icon; onResume then fills the icon of the current page.
    for (index in 0 until menu.size()) {
      val menuItem = menu.getItem(index)
      resetBottomNavigationMenuIcon(menuItem)
    }
    // The access control tab is hidden for users without that feature, but its page at position 2
    // still exists in the adapter.
    mainBottomNavigationView!!.menu.findItem(R.id.navigationAccessControl).setVisible(vault.currentUser.hasAccessControlFeature)
    mainBottomNavigationView!!.setOnNavigationItemSelectedListener { menuItem: MenuItem ->
      val prevMenuItem = mainBottomNavigationView!!.menu.getItem(masterViewPager!!.currentItem)
      resetBottomNavigationMenuIcon(prevMenuItem)
      setBottomNavigationMenuIcon(menuItem)

      when (menuItem.itemId) {
        // Tapping the tab that is already shown scrolls its list to the top when the page is an
        // EntityListBaseFragment; otherwise the pager just moves, with no animation.
        R.id.navigationSecrets -> {
          if (binding.masterViewPager.currentItem == 0) {
            (masterViewPager!!.adapter as? VaultFragmentStatePagerAdapter)
                    ?.fragmentsByPosition?.get(0)?.takeIf { it is EntityListBaseFragment<*, *, *, *, *, *, *> }?.let {
                      (it as EntityListBaseFragment<*, *, *, *, *, *, *>).scrollToTop()
                    }
          }
          masterViewPager!!.setCurrentItem(0, false)
        }
        R.id.navigationChambers -> {
          if (masterViewPager!!.currentItem == 1) {
            (masterViewPager!!.adapter as? VaultFragmentStatePagerAdapter)
                    ?.fragmentsByPosition?.get(1)?.takeIf { it is EntityListBaseFragment<*, *, *, *, *, *, *> }?.let {
                      (it as EntityListBaseFragment<*, *, *, *, *, *, *>).scrollToTop()
                    }
          }
          masterViewPager!!.setCurrentItem(1, false)
        }

        R.id.navigationAccessControl -> {
          if (masterViewPager!!.currentItem == 2) {
            (masterViewPager!!.adapter as? VaultFragmentStatePagerAdapter)
                    ?.fragmentsByPosition?.get(2)?.takeIf { it is EntityListBaseFragment<*, *, *, *, *, *, *> }?.let {
                      (it as EntityListBaseFragment<*, *, *, *, *, *, *>).scrollToTop()
                    }
          }
          masterViewPager!!.setCurrentItem(2, false)
        }

        R.id.navigationSettings -> {
          if (masterViewPager!!.currentItem == 3) {
            (masterViewPager!!.adapter as? VaultFragmentStatePagerAdapter)
                    ?.fragmentsByPosition?.get(3)?.takeIf { it is EntityListBaseFragment<*, *, *, *, *, *, *> }?.let {
                      (it as EntityListBaseFragment<*, *, *, *, *, *, *>).scrollToTop()
                    }
          }
          masterViewPager!!.setCurrentItem(3, false)
        }
        else -> {
          if (masterViewPager!!.currentItem == 3) {
            (masterViewPager!!.adapter as? VaultFragmentStatePagerAdapter)
                    ?.fragmentsByPosition?.get(3)?.takeIf { it is EntityListBaseFragment<*, *, *, *, *, *, *> }?.let {
                      (it as EntityListBaseFragment<*, *, *, *, *, *, *>).scrollToTop()
                    }
          }
          masterViewPager!!.setCurrentItem(3, false)
        }
      }
      // Returning true lets the navigation view mark the tapped item as selected.
      true
    }
    masterViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
      override fun onPageSelected(position: Int) {
        // Page changes run setUpToolbar, so only the selected page turns its options menu on.
        setUpToolbar(position)
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })
    // Setting selectedItemId runs the selection listener above. The settings extra wins over the
    // saved tab; the saved value is a menu item id, not a pager position.
    if (intent.hasExtra("extra_opening_settings")) {
      mainBottomNavigationView!!.selectedItemId = R.id.navigationSettings
    } else if (savedInstanceState != null) {
      mainBottomNavigationView!!.selectedItemId = savedInstanceState.getInt("extra_current_open_tab")
    }
  }

  private val masterViewPager: CustomViewPager?
    get() = binding.masterViewPager
  private val mainBottomNavigationView: BottomNavigationView?
    get() = binding.mainBottomNavigationView

  override fun setSubtitle(title: String) {
    super<ToolbarCallback>.setSubtitle(title)
  }

  override fun shareSecret(activity: Activity, fragment: Fragment?, requestCode: Int, shareableType: Shareable.Type, personnelType: Personnel.Type, entityIds: List<Long>, entityId: Long?) {
    super<ShareCallback>.shareSecret(activity, fragment, requestCode, shareableType, personnelType, entityIds, entityId)
  }

  override fun shareWithOutsider(id: Long, activity: Activity, fragment: Fragment?, requestCode: Int, entityId: Long?) {
    super<ShareCallback>.shareWithOutsider(id, activity, fragment, requestCode, entityId)
  }

  override fun showShareChooserBottomSheet(id: Long, activity: Activity, fragment: Fragment?, requestCode: Int, shareableType: Shareable.Type, entityIds: List<Long>, showPersonnel: Boolean, showOutsider: Boolean, mode: Int, entityId: Long?) {
    super<ShareCallback>.showShareChooserBottomSheet(id, activity, fragment, requestCode, shareableType, entityIds, showPersonnel, showOutsider, mode, entityId)
  }

  private fun showWhatsNew(whatsNew: CharSequence) {
    VaultAlert.getAlertDialogBuilder(this)
            .setTitle(R.string.whats_new_dialog_title)
            .setMessage(whatsNew)
            .setPositiveButton(R.string.common_dialog_close_btn, null)
            .setCancelable(true)
            .show()
  }

  /**
   * The settings extra is removed before recreation, so a restored activity returns to the saved
   * tab instead of being sent to settings again.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    intent.removeExtra("extra_opening_settings")
    outState.putInt("extra_current_open_tab", mainBottomNavigationView!!.selectedItemId)
  }

  /**
   * Puts back the outline icon for the four known tabs; an unknown id returns without changing the
   * icon.
   */
  private fun resetBottomNavigationMenuIcon(menuItem: MenuItem) {
    val normalIconId: Int = when (menuItem.itemId) {
      R.id.navigationSecrets -> {
        R.drawable.ic_tab_secret
      }

      R.id.navigationChambers -> {
        R.drawable.ic_tab_chamber
      }

      R.id.navigationAccessControl -> {
        R.drawable.ic_tab_access_control
      }

      R.id.navigationSettings -> {
        R.drawable.ic_tab_settings
      }

      else -> {
        return
      }
    }
    menuItem.setVectorIcon(this, normalIconId)
  }

  /**
   * Calls the adapter's getItem for each of its getCount positions and turns the options menu on
   * only for the fragment at the selected position.
   */
  private fun setUpToolbar(position: Int) {
    val vaultStatePagerAdapter = masterViewPager!!.adapter as FragmentStatePagerAdapter?
    for (index in 0 until vaultStatePagerAdapter!!.count) {
      val fragment = vaultStatePagerAdapter.getItem(index)
      if (index == position) {
        fragment.setHasOptionsMenu(true)
      } else {
        fragment.setHasOptionsMenu(false)
      }
    }
  }

  /**
   * Fills the icon of the selected tab; an unknown id leaves the icon as it is.
   */
  private fun setBottomNavigationMenuIcon(menuItem: MenuItem) {
    val selectedIconId: Int = when (menuItem.itemId) {
      R.id.navigationSecrets -> {
        R.drawable.ic_tab_secret_filled
      }
      R.id.navigationChambers -> {
        R.drawable.ic_tab_chamber_filled
      }
      R.id.navigationAccessControl -> {
        R.drawable.ic_tab_access_control_filled
      }
      R.id.navigationSettings -> {
        R.drawable.ic_tab_settings_filled
      }
      else -> {
        return
      }
    }
    menuItem.setVectorIcon(this, selectedIconId)
  }

  /**
   * Any pending update is cancelled before a new one is posted, so rapid calls apply only the
   * last. For example, setTitle("A", l) followed by setTitle("B", null) before the looper runs
   * shows "B", with a title that cannot be clicked and a hidden spinner.
   */
  override fun setTitle(title: String, onClickListener: (() -> Unit)?) {
    if (titleSetRunnable != null) {
      titleHandler.removeCallbacks(titleSetRunnable!!)
    }
    titleSetRunnable = Runnable {
      val includeToolbar = binding.includeToolbar
      includeToolbar.toolbarTitle.text = title
      // The click listener is always set, but the container is clickable, and shows its spinner
      // and ripple background, only when a listener is given.
      includeToolbar.toolbarTitleContainer.setOnClickListener { onClickListener?.invoke() }
      if (onClickListener != null) {
        includeToolbar.toolbarTitleContainer.isClickable = true
        includeToolbar.toolbarSpinner.isVisible = true
        includeToolbar.toolbarTitleContainer.setBackgroundResource(
            includeToolbar.toolbarTitleContainer.context.getToolbarBackgroundBorderLess()
        )
      } else {
        includeToolbar.toolbarTitleContainer.isClickable = false
        includeToolbar.toolbarSpinner.isVisible = false
        includeToolbar.toolbarTitleContainer.background = null
      }
    }
    titleHandler.post(titleSetRunnable!!)
  }

  /**
   * Sharing flows take their fragment manager from this activity.
   */
  override val supportFragmentManagerForSharing: FragmentManager get() = supportFragmentManager

  override fun showSharingErrorAlert(errorMessage: CharSequence, isLinkify: Boolean) {
    showErrorAlert(errorMessage, isLinkify)
  }

  override fun showBottomNavigation(isShowing: Boolean, isAnimating: Boolean) {
    // Shows or hides the navigation bar at once.
    mainBottomNavigationView!!.isVisible = isShowing
  }

  override fun isShowingBottomNavigation(): Boolean {
    return mainBottomNavigationView!!.isVisible == true
  }

  /**
   * Back sends the whole task to the background instead of finishing, so the tabs and their state
   * stay as they are.
   */
  override fun onBackPressed() {
    moveTaskToBack(true)
  }

  /**
   * Results with request code 2121 are handled here and never passed to super: they close
   * selection mode on the secrets page when that fragment is a SelectionModeScreen. All other
   * results go to super and then to the app-update check.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Closes the selection mode of the secrets tab
    if (requestCode == 2121) {
      (masterViewPager!!.adapter as? VaultFragmentStatePagerAdapter)
              ?.fragmentsByPosition?.get(0)?.takeIf { it is SelectionModeScreen<*> }?.let {
                (it as SelectionModeScreen<*>).closeSelectionMode()
              }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
      analytics.doOnActivityResultAfterCheckingForAppUpdate(requestCode, resultCode)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cleared here rather than in onPause, which ties the flag's lifetime to this instance being
    // destroyed.
    isAppOpened = false
  }

  /**
   * Returns false so the base class does not run its swift-login check on resume; onResume calls
   * reEnableDisabledSwiftLogin itself.
   */
  override fun isCheckForSwiftLoginReEnableOnActivityResume() = false
}
