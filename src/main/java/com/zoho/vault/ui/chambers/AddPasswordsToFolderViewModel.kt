/*
 * Binds AddSecretToChamberViewModel to this package's constructor order, passing the provider
 * before the application.
 */
package com.zoho.vault.ui.chambers

import android.app.Application
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.ui.AddSecretToChamberViewModel

class AddPasswordsToFolderViewModel(
    application: Application,
    chamberProvider: ChamberProvider,
) : AddSecretToChamberViewModel(
    chamberProvider, application
)
