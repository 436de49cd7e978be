package com.zoho.vault.ui.login

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Intent
import android.os.Bundle

import com.zoho.vault.analytics.analytics
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.ui.add.AddSecretActivity
import com.zoho.vault.ui.common.BaseActivity
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.settings.SettingsActivity
import com.zoho.vault.util.VaultUtil

/**
 *  This class will bridge the gap between the Shortcut manager and the Actual screen which will shown to the user,
 *  this class will be launched by Shortcuts manager and based on the Extra which is delivered in intent
 *  this class will open appropriate screens.
 */
class ShortcutsActivity : BaseActivity() {

    companion object {

        /**
         * Extra to identify which activity the user wants to redirect
         */
        const val SHORTCUTS_REDIRECT_ACTIVITY_EXTRA = "extra_shortcuts_redirect_activity"

    }

    enum class RedirectIdentifier {
        ADD_SECRET,
        PASSWORD_GENERATOR,
        FAVOURITES,
        SEARCH;

        fun getRedirectActivityClass(): Class<*> = when (this) {
            ADD_SECRET -> AddSecretActivity::class.java
            PASSWORD_GENERATOR -> SettingsActivity::class.java
            FAVOURITES, SEARCH -> VaultActivity::class.java
        }

    }

    /**
     * Does nothing but route and finish, so this activity never stays on the back stack.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val zuid = VaultUtil.getCurrentUserZuid()
        if(zuid == null) {
            // Without a current user there is nowhere to route, so the shortcut just closes.
            finish()
            return
        }
        // The extra holds the enum ordinal, so reordering RedirectIdentifier changes every
        // existing shortcut. A missing extras bundle throws, and an out-of-range ordinal throws
        // too.
        val identifier = RedirectIdentifier.values()[intent.extras!!.getInt(SHORTCUTS_REDIRECT_ACTIVITY_EXTRA)]
        when (identifier) {
            RedirectIdentifier.ADD_SECRET -> analytics.addEvent(VaultEvent.APP_SHORTCUTS_ADD_SECRET)
            RedirectIdentifier.SEARCH -> analytics.addEvent(VaultEvent.APP_SHORTCUTS_SEARCH)
            RedirectIdentifier.FAVOURITES -> analytics.addEvent(VaultEvent.APP_SHORTCUTS_FAVOURITES)
            RedirectIdentifier.PASSWORD_GENERATOR ->
                analytics.addEvent(VaultEvent.APP_SHORTCUTS_PASSWORD_GENERATOR)
        }
        // If the app is already open, the target screen opens directly, and CLEAR_TOP reuses an
        // existing instance. Otherwise WelcomeActivity gets the identifier so it can redirect
        // after sign-in.
        if(VaultActivity.isAppOpened()) {
            Intent(this, identifier.getRedirectActivityClass()).also { intent ->
                intent.action = Intent.ACTION_VIEW
                intent.addZuid(zuid)
                // The identifier is passed on as a Serializable enum here, not as the int ordinal
                // this activity reads.
                intent.putExtra(SHORTCUTS_REDIRECT_ACTIVITY_EXTRA, identifier)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }.run { startActivity(this) }
        } else {
            Intent(this, WelcomeActivity::class.java).also {
                it.action = Intent.ACTION_VIEW
                it.putExtra(SHORTCUTS_REDIRECT_ACTIVITY_EXTRA, identifier)
            }.run { startActivity(this) }
        }
        finish()
    }

}
