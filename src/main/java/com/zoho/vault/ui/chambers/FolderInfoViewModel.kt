/*
 * Adds no behaviour of its own: it passes the provider, application and folder id unchanged to
 * ChamberInfoViewModel.
 */
package com.zoho.vault.ui.chambers

import android.app.Application
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.ui.ChamberInfoViewModel

class FolderInfoViewModel(chamberProvider: ChamberProvider,
                          application: Application,
                          folderId: Long) : ChamberInfoViewModel(chamberProvider, application, folderId)
