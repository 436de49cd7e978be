/*
 * Settings screen where the user turns crash reports, usage statistics, user identity sharing and
 * remote logs on or off. The theme is chosen before the superclass creates the window. The layout
 * is set before any view is looked up. A SettingViewModel is then built from the SettingAction
 * through SettingViewModelFactory. LiveData observers copy the view model's visibility and checked
 * states into the views, and each switch's change listener sends the user's choice back to the
 * view model.
 */
package com.zoho.apptics.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.color.DynamicColors
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.R

class AppticsAnalyticsSettingsActivity : AppCompatActivity() {

    lateinit var viewModel: SettingViewModel
    /**
     * Lazy lookups resolve on first access, which must come after setContentView; here the first
     * access is in the observers and listeners near the end of onCreate.
     */
    private val userIdSwitch : AppCompatCheckBox by lazy { findViewById(R.id.share_email_switch) }
    private val crashTrackingSwitch : SwitchCompat by lazy { findViewById(R.id.share_crash_switch) }
    private val usageTrackingSwitch : SwitchCompat by lazy { findViewById(R.id.share_stats_switch) }
    private val crashUIGroup : Group by lazy { findViewById(R.id.crash_group) }
    private val userUIGroup : Group by lazy { findViewById(R.id.user_stats_group) }
    private val logsSwitch : SwitchCompat by lazy { findViewById(R.id.share_logs_switch) }
    private val logsUIGroup : Group by lazy { findViewById(R.id.logs_group) }
    /**
     * Handed to SettingViewModelFactory, so the view model reaches Apptics only through this
     * SettingAction.
     */
    private var settingAction: SettingAction  = SettingActionImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A theme resource of 0 means no host theme is configured, so the else branch falls back
        // to the built-in settings theme.
        if(AppticsModule.getThemeRes() != 0) {
            setTheme(AppticsModule.getThemeRes())
            // Dynamic colors are only considered when a host theme is set; the built-in theme
            // branch never applies them.
            if(AppticsModule.getDynamicTheming()) {
                DynamicColors.applyToActivityIfAvailable(this);
            }
        } else {
            setTheme(R.style.AppticsSettingsTheme)
            AppticsSettings.setStatusBarAppearance(false)
        }
        // setTheme has to run before super.onCreate, or the window and decor would be built with
        // the manifest theme instead.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_apptics_analytics_settings)
        val factory = SettingViewModelFactory(settingAction)
        // The provider returns the existing SettingViewModel after a configuration change; the
        // factory is only used when none exists yet.
        viewModel = ViewModelProvider(this, factory)[SettingViewModel::class.java]
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val backAction: ImageView = findViewById(R.id.toolbar_back_action)
        val rootView: View = findViewById(R.id.root_view)

        AppticsSettings.getThemeDarkModeListener()

        // Chooses light or dark status bar icons from the value AppticsModule reports, which the
        // else branch above may have changed through AppticsSettings.
        WindowCompat.getInsetsController(window, rootView).isAppearanceLightStatusBars = AppticsModule.getStatusBarAppearance()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and later this stops the system drawing a contrast scrim behind the
            // navigation bar, so the edge-to-edge content shows through.
            window.isNavigationBarContrastEnforced = false
        }
        // Apply Navigation Padding Dynamically
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(navBarInsets.left, view.paddingTop, navBarInsets.right, navBarInsets.bottom) // Left, right and bottom padding
            // The insets are returned without being consumed, so they still reach child views such
            // as the toolbar.
            insets
        }
        // The root view takes the left, right and bottom navigation bar insets and the toolbar
        // takes only the status bar top inset, so no edge is padded twice.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { view, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(view.paddingLeft, statusBarInsets.top, view.paddingRight, view.paddingBottom) // Only top padding!
            insets
        }
        backAction.setOnClickListener {
            finish()
        }

        setSupportActionBar(toolbar)
        // The action bar is non-null here because the toolbar was just installed; its title is
        // hidden.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Each observer is tied to this activity's lifecycle, so it receives updates only while
        // the activity is started and is removed on destroy.
        viewModel.crashUIGroupVisibility.observe(this) {
            crashUIGroup.visibility = it
        }
        viewModel.userUIGroupVisibility.observe(this) {
            userUIGroup.visibility = it
        }
        viewModel.logsUIGroupVisibility.observe(this) {
            logsUIGroup.visibility = it
        }
        viewModel.userIdSwitchState.observe(this) {
            userIdSwitch.isChecked = it
        }
        viewModel.crashTrackingSwitchState.observe(this) {
            crashTrackingSwitch.isChecked = it
        }
        viewModel.usageTrackingSwitchState.observe(this) {
            usageTrackingSwitch.isChecked = it
        }
        viewModel.logsSwitchState.observe(this) {
            logsSwitch.isChecked = it
        }
        // Each listener passes only the new checked state; the view model decides how that maps
        // onto Apptics settings.
        userIdSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateUserIdSwitchState(isChecked)
        }

        crashTrackingSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateCrashTrackingSwitchState(isChecked)
        }
        usageTrackingSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateTrackingState(isChecked)
        }
        logsSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setRemoteLoggerEnabled(isChecked)
        }
    }

    /**
     * The base context is wrapped by LocaleContextWrapper.wrap before it is attached, so
     * everything resolved through this activity's context uses the wrapped one.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * With a null locale the configuration is left unchanged and passed on as it came in.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val locale = AppticsModule.getLocale()
        if (locale != null) {
            overrideConfiguration.locale = locale
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
