/*
 * Runs the launch screen: it sizes the artwork from the display height, then either resumes a
 * stored user's session or animates in the sign-in and sign-up controls. onCreate does the first
 * sizing pass and registers a one-shot pre-draw runnable, which finishes the layout once the logo
 * has real bounds. It then sends a saved user to checkUserLoginInStatus and a new visitor to
 * showViewToLogin. On the login path, token requests are answered through IamTokenCallback, which
 * hides the buttons and pulses the logo while waiting, then opens the passphrase screen or falls
 * back to error handling. On the new-visitor path, the welcome image fades in, then a one-loop
 * fly-in GIF plays, then the static GIF takes over while the fly-in view fades out.
 */
package com.zoho.vault.ui.login

import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuidOrNull
import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityWelcomeBinding
import com.zoho.vault.extension.getAlphaProgressAnimator
import com.zoho.vault.ui.common.AppEntryPoint
import com.zoho.vault.ui.common.IntentHandlingScreen
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultShortcutsUtil
import com.zoho.vault.util.VaultUtil
import kotlin.math.abs

/**
 * Runs after the fly-in GIF's delay. It starts loading the static GIF first, so that GIF can fill
 * its own container while the fly-in container fades to GONE through fadeListener.
 */
private fun flyInFinishedAction(activity: WelcomeActivity): () -> Unit = {
            activity.startWebsiteIconsDancingAnimation()
            val anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
            anim.setAnimationListener(
                fadeListener(activity)
            )
            activity.binding.gifContainerFlyIn.startAnimation(anim)
    }

/**
 * Glide listener for the fly-in GIF. It returns false in both cases, so Glide still applies its
 * default handling to the target.
 */
private fun TargetListener(activity: WelcomeActivity) : RequestListener<GifDrawable> {
    return object : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable, model: Any,
            target: Target<GifDrawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Limits the fly-in to a single pass, so it stops instead of looping while the delayed
            // finish action is pending.
            resource.setLoopCount(1)
            // Hands 1300 to Util.uiThread together with the finish action, which fades the fly-in
            // out and starts the static GIF.
            Util.uiThread (1300,
                flyInFinishedAction(activity)
            )
            return false
        }
    }
}


private fun fadeListener(activity: WelcomeActivity) : Animation.AnimationListener {
    return object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            // GONE, rather than INVISIBLE, also removes the faded fly-in view from layout once its
            // fade-out ends.
            activity.binding.gifContainerFlyIn.visibility = View.GONE
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }
}

/**
 * Links the two animation stages: the fly-in GIF starts only once the welcome image fade-in has
 * ended.
 */
private fun welcomeImageFadeListener(activity: WelcomeActivity): Animator.AnimatorListener {
    return object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }
        override fun onAnimationEnd(animation: Animator) {
            activity.startFlyInAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }
}

/**
 * Runs once before the logo's first draw, when its top and height are known. It then resizes the
 * welcome image to fill the space between the logo and the bottom of the display.
 */
private fun doOnPreDrawListener(view: View, activity: WelcomeActivity, point: Point): Runnable {
    return Runnable {
        // Example: logo top 250 and height 200 give 250/1.25 + 200 + 10 = 410.
        val topMargin = view.top.div(1.25) + view.height + 10
        // Keeps the width set in onCreate. The height is the display height less the margin and
        // 100, so a display height of 2000 with a margin of 410 gives 1490.
        val layoutParams = ConstraintLayout.LayoutParams(activity.binding.welcomeImage.layoutParams.width,
            (point.y - topMargin - 100).toInt()
        )
        // 0 is the ConstraintLayout parent id, so the image is centred horizontally in the parent.
        layoutParams.startToStart = 0
        layoutParams.endToEnd = 0
        // The top margin is 1.4 times the computed value; for example, 410 becomes 574.
        layoutParams.setMargins(0, (topMargin * 1.4).toInt(), 0, 0)
        activity.binding.welcomeImage.layoutParams = layoutParams
        // Click listeners are attached only here, after the layout pass, so the buttons do nothing
        // before the first frame is ready.
        activity.initViews()
        val userPreference = VaultUtil.getUserPrefOfCurrentUser()
        // A stored preference for the current user means someone has signed in before, so the
        // session is checked instead of showing the login controls.
        if (userPreference != null) {
            activity.checkUserLoginInStatus(
                false,
                userPreference
            )
        }
        else {
            activity.showViewToLogin()
        }
    }
}

/**
 * Implements requireActivity and requireContext by returning itself, so the interfaces it shares
 * with fragments can run here too.
 */
class WelcomeActivity : AppCompatActivity(), IamErrorHandler, AppEntryPoint, AccountSwitchHandler {
    internal lateinit var binding: ActivityWelcomeBinding
    private val signedInUsersViewModel: SignedInUsersViewModel by viewModels {
        signedInUsersViewModelFactory
    }

    /**
     * Set when an account or sign-up screen is opened, so that onResume plays the exit transition
     * exactly once on return.
     */
    private var isLoginCalled = false
    /**
     * Keeps the callback of the current stored-user token request. The failure path reads it again
     * to retry without scope enhancement, and onDestroy clears it.
     */
    private var iamTokenCallback: IamTokenCallback? = null
    /**
     * Created lazily on the first loading pulse and then reused, so the same instance can be
     * cancelled later.
     */
    private var logoAnimator: Animator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onAppEntry()
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        if (IntentHandlingScreen.shouldHandleEdgeToEdge) {
            VaultUtil.getInsetsForView(binding.root, true) { _, _ -> }
        }
        setContentView(binding.root)
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // Both specs use 16777215 as the size, so the container is measured at its full content
        // height before layout.
        val heightSpec = View.MeasureSpec.makeMeasureSpec((2 shl 23) - 1, View.MeasureSpec.UNSPECIFIED)
        val widthSpec = View.MeasureSpec.makeMeasureSpec((2 shl 23) - 1, View.MeasureSpec.AT_MOST)
        binding.metaGroupContainer.measure(widthSpec, heightSpec)
        val metaGroupContainerHeight = binding.metaGroupContainer.measuredHeight
        // The square image side is two thirds of the space left above the container. Example: a
        // 2000 display height and a 500 container give 1000; the logo then gets 200, the fly-in
        // top margin 303, and both GIF widths 900.
        val sc = abs((point.y - metaGroupContainerHeight).div(1.5)).toInt()
        binding.welcomeImage.layoutParams.width = sc
        binding.welcomeImage.layoutParams.height = sc
        binding.logo.layoutParams.width = (sc * .2).toInt()
        binding.logo.layoutParams.height = (sc * .2).toInt()
        (binding.gifContainerFlyIn.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (sc / 3.3).toInt()
        val gifWCal = (sc * .9).toInt()
        binding.gifContainerFlyIn.layoutParams.width = gifWCal
        binding.gifContainerStatic.layoutParams.width = gifWCal
        // Only a provisional size is set here; the pre-draw runnable replaces the welcome image's
        // layout params before the first frame.
        OneShotPreDrawListener.add(binding.logo,  doOnPreDrawListener(binding.logo, this, point))
    }

    /**
     * The buttons are only ever made visible here. Hiding relies on their parent container
     * becoming INVISIBLE.
     */
    private fun showSignUpSignInButtons(
        show: Boolean,
        showVaultIconAsLoading: Boolean = false
    ) {
        binding.metaGroupContainer.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binding.welcomeImage.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binding.gifContainerStatic.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) {
            binding.signInButton.visibility = View.VISIBLE
            binding.signUpButton.visibility = View.VISIBLE
        }
        if (showVaultIconAsLoading) {
            (logoAnimator ?: binding.logo.getAlphaProgressAnimator().also { logoAnimator = it }).start()
        }
        else {
            // Ending the pulse also resets the alpha, because cancelling may leave the logo partly
            // faded.
            logoAnimator?.cancel()
            binding.logo.alpha = 1f
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the callback, so a late token result cannot reach this instance through the
        // field.
        iamTokenCallback = null
    }


    /**
     * Chooses between three paths. A signed-out account is logged out and the next user is
     * switched in. Offline skips the token fetch and goes straight to the passphrase. Online
     * fetches a token first.
     */
    internal fun checkUserLoginInStatus(isPurchaseScopeEnhancementNeeded: Boolean, userPrefOfCurrentZuid: UserPreference) {
        val zuid = userPrefOfCurrentZuid.zuid
        if (!VaultUtil.isZohoUserLoggedIn(zuid)) {
            VaultUtil.logout(userPrefOfCurrentZuid.zuid, LogoutReason.SESSION_EXPIRED, onSuccessListener = object : OnSuccessListener { override fun onSuccess() {
                VaultUtil.switchToNextUserAndStartWelcomeActivity(zuid)
            } })
        } else if (!VaultUtil.isDeviceOnline()) {
            proceedWithVaultLogin(userPrefOfCurrentZuid.zuid)
        } else {
            getToken(zuid, isPurchaseScopeEnhancementNeeded, userPrefOfCurrentZuid)
        }
    }

    private fun proceedWithVaultLogin(
        zuid: Long
    ) {
        // The last argument is true only when the launching intent carries no zuid.
        initializeActiveUser(this, zuid, intent.getZuidOrNull() == null)
        // Shortcuts are refreshed only on SDK levels above N_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            VaultShortcutsUtil.updateShortcuts(
                VaultShortcutsUtil.CONTEXT.getSystemService(ShortcutManager::class.java)!!
            )
        }
        // A launch from an app shortcut carries a redirect identifier, which is passed on so the
        // passphrase screen can forward to that destination; any other launch passes null.
        val redirectActivity: ShortcutsActivity.RedirectIdentifier?
        if (intent.hasExtra("extra_shortcuts_redirect_activity")) {
            @Suppress("DEPRECATION")
            redirectActivity = intent.getSerializableExtra(
                "extra_shortcuts_redirect_activity") as ShortcutsActivity.RedirectIdentifier
        } else {
            redirectActivity = null
        }
        VaultUtil.startPassphraseActivity(
            zuid,
            this,
            redirectIdentifier = redirectActivity
        )
    }

    internal fun initViews() {
        binding.signInButton.setOnClickListener {
            this.onSignInClicked()
        }

        binding.signUpButton.setOnClickListener {
            this.onSignUpClicked()
        }
    }

    /**
     * A zuid of null marks a sign-in or sign-up flow, where the account becomes known only after
     * the token arrives. The retry runnable is passed to handleIamError, so the user can restart
     * the same flow.
     */
    private inner class IamTokenCallback(
        private val zuid: Long?,
        var isForScopeEnhancement: Boolean,
        private val retryRunnable: Runnable
    ) : VaultUtil.VaultIAMTokenCallback() {

        override fun onTokenFetchInitiated() {
            super.onTokenFetchInitiated()
            // Hides the login controls and pulses the logo as a loading indicator while the token
            // request runs.
            showSignUpSignInButtons(false, true)
        }

        override fun onTokenFetchComplete(iamToken: IAMToken) {
            super.onTokenFetchComplete(iamToken)
            // Without a stored zuid, the account just chosen is the SDK's current user.
            proceedWithVaultLogin(zuid ?: VaultDelegate.INSTANCE.iamSdk.getCurrentUser()!!.zuid.toLong())
        }

        override fun onTokenFetchFailedUiSafe(iamErrorCode: IAMErrorCodes) {
            super.onTokenFetchFailedUiSafe(iamErrorCode)
            // Looks up the account by stored zuid, or by the SDK's current user for sign-in. If
            // neither exists, the error is reported with the raw zuid, which may be null.
            val userData = if (zuid != null) VaultUtil.getIamUser(zuid) else VaultDelegate.INSTANCE.iamSdk.getCurrentUser()
            userData?.let {
                if (isForScopeEnhancement) {
                    // Scope enhancement failed; fall back to a plain token fetch with the same callback
                    VaultDelegate.INSTANCE.iamSdk.getToken(userData, iamTokenCallback!!.also { callback ->
                        callback.isForScopeEnhancement = false
                    })
                } else {
                    // Also reached after a fallback fetch fails, because the flag was cleared
                    // before that retry, so a second failure does not loop back.
                    handleIamError(iamErrorCode, it.zuid.toLong(), retryRunnable)
                }
            } ?: run {
                handleIamError(iamErrorCode, zuid, retryRunnable)
            }
        }
    }

    internal fun showViewToLogin() {
        binding.logo.visibility = View.VISIBLE
        val metaGroupContainerHeight = binding.metaGroupContainer.measuredHeight
        // Starts the container one full height lower, so the animation below slides it up into
        // place.
        binding.metaGroupContainer.translationY = metaGroupContainerHeight.toFloat()
        binding.metaGroupContainer.visibility = View.VISIBLE
        binding.metaGroupContainer.animate().translationY(0f).setInterpolator(
            DecelerateInterpolator()
        ).setDuration(500)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The buttons are revealed when the slide starts, not when it ends, so they
                    // move up with the container.
                    showSignUpSignInButtons(true)
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            }).start()
        binding.logo.animate().translationY(0f).setInterpolator(
            DecelerateInterpolator()
        ).setDuration(500).start()
        // The welcome image fade is scheduled through Util.uiThread with 150. Its end, through
        // welcomeImageFadeListener, starts the fly-in GIF.
        Util.uiThread(150) {
            binding.welcomeImage.alpha = 0f
            binding.welcomeImage.visibility = View.VISIBLE
            binding.welcomeImage.animate().alpha(1f).setListener(welcomeImageFadeListener(this)).setDuration(500).start()
        }
    }

    internal fun startFlyInAnimation() {
        // The application context is passed to Glide, which does not tie the load to this
        // activity's lifecycle.
        Glide.with(applicationContext)
            .asGif()
            .addListener(TargetListener(this))
            .load(R.drawable.welcome_icons_fly_in)
            .into(binding.gifContainerFlyIn)
    }

    internal fun startWebsiteIconsDancingAnimation() {
        Glide.with(applicationContext)
            .asGif()
            .load(R.drawable.welcome_icons_static)
            .addListener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable, model: Any,
                    target: Target<GifDrawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.gifContainerFlyIn.isVisible = null
                    return false
                }

            }).into(binding.gifContainerStatic)
    }


    private fun onSignInClicked() {
        if (!VaultUtil.isDeviceOnline()) {
            showConnectivityErrorToast()
        } else {
            VaultAlert.hideToast()
            isLoginCalled = true
            // The retry runnable restarts this whole sign-in flow, including the connectivity
            // check.
            val signInCallback = IamTokenCallback(null, false) { onSignInClicked() }
            VaultDelegate.INSTANCE.iamSdk.presentAccountChooser(this, signInCallback)
            VaultUtil.setEntryModalTransition(this)
            // The entry transition is applied both now and again from a posted message, once the
            // chooser launch has been processed.
            Handler().post {
                VaultUtil.setEntryModalTransition(this)
            }
        }
    }

    private fun onSignUpClicked() {
        if (!VaultUtil.isDeviceOnline()) {
            showConnectivityErrorToast()
        } else {
            VaultAlert.hideToast()
            isLoginCalled = true
            // The retry runnable calls onSignInClicked, so a failed sign-up is retried through the
            // account chooser.
            val signUpCallback = IamTokenCallback(null, false) { onSignInClicked() }
            VaultDelegate.INSTANCE.iamSdk.presentSignUpScreen(this, signUpCallback)
            VaultUtil.setEntryModalTransition(this)
        }
    }

    private fun showConnectivityErrorToast() {
        VaultAlert.showToast(R.string.no_network_connectivity_error_message)
    }

    private fun getToken(zuid: Long, isPurchaseScopeEnhancementNeeded: Boolean, userPrefOfCurrentZuid: UserPreference) {
        VaultUtil.log("enhanceScope", "isPurchaseScopeEnhancementNeeded value checking")
        if (isPurchaseScopeEnhancementNeeded) {
            // The retry repeats the full status check with scope enhancement still requested. If
            // the enhancement itself fails, the callback falls back to a plain token fetch.
            iamTokenCallback = IamTokenCallback(zuid, true) { checkUserLoginInStatus(true, userPrefOfCurrentZuid) }
            VaultDelegate.INSTANCE.enhanceScope(zuid, iamTokenCallback)
            VaultUtil.log("enhanceScope", "VaultDelegate.INSTANCE.enhanceScope()")

        } else {
            iamTokenCallback = IamTokenCallback(zuid, false) {
                checkUserLoginInStatus(
                    false,
                    userPrefOfCurrentZuid
                )
            }
            // Stores the callback before the request, so the failure path can find it in the
            // field.
            VaultDelegate.INSTANCE.iamSdk.getToken(VaultUtil.getIamUser(zuid), iamTokenCallback!!)
            VaultUtil.log("enhanceScope", "iamSdk.getToken()")

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when returning from a screen that onSignInClicked or onSignUpClicked opened,
        // and resets the flag so the transition plays once.
        if (isLoginCalled) {
            isLoginCalled = false
            VaultUtil.setExitModalTransition(this)
        }
    }

    override fun onTokenFetchFailed(zuid: Long?) {
        // A failed sign-in or sign-up, with a null zuid, shows the controls again. A failed
        // stored-user fetch keeps them hidden.
        showSignUpSignInButtons(zuid == null)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 101 closes this screen; other results are ignored.
        if (requestCode == 101) {
            finish()
        }
    }

    override fun requireActivity(): FragmentActivity {
        return this
    }

    override fun requireContext(): Context {
        return this
    }
}
