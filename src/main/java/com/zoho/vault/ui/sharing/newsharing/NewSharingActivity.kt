/*
 * Carries a sharing request into a container screen. getIntent packs the user id, personnel type,
 * shareable type, id list and optional owner id into extras. initParams reads them back into
 * fields, and getFragmentToAttach passes them to a NewSharingFragment. The lateinit fields must be
 * set by initParams before getFragmentToAttach reads them, or Kotlin throws an
 * uninitialized-property exception.
 */
package com.zoho.vault.ui.sharing.newsharing

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.toJson
import com.zoho.vault.ui.common.CommonEmptyContainerActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.extension.zuid

class NewSharingActivity : CommonEmptyContainerActivity() {

  companion object {
    fun getIntent(
      zuid: Long,
      context: Context,
      personnelType: Personnel.Type,
      shareableType: Shareable.Type,
      sharablesIds: List<Long>,
      ownerId: Long?
    ) : Intent {
      return Intent(context, NewSharingActivity::class.java)
        .also { it.addZuid(zuid) }
        .also { it.putExtra("share_target_extra", personnelType) }
        .also { it.putExtra("sharable_entity_type_extra", shareableType) }
        .also { it.putExtra("secret_ids_extra", sharablesIds.toJson()) }
        .also { ownerId?.let { ownerId -> it.putExtra("owner_id", ownerId) } }
    }
  }

  private lateinit var shareableType: Shareable.Type
  private lateinit var personnelType: Personnel.Type
  private lateinit var sharableIds: ArrayList<Long>
  private var ownerId = -1L

  override fun initParams(
    extras: Bundle?,
    savedInstanceState: Bundle?
  ) {

    // This throws a NullPointerException when the activity starts without extras. The keys must
    // match those written in getIntent.
    val json = extras!!.getString("secret_ids_extra")
    shareableType = extras.getSerializable("sharable_entity_type_extra") as Shareable.Type
    ownerId = extras.getLong("owner_id", -1L)
    personnelType = extras.getSerializable("share_target_extra") as Personnel.Type
    // TypeToken keeps the generic element type, so Gson rebuilds the JSON id string as an
    // ArrayList of Long rather than a raw list.
    val type = object : TypeToken<ArrayList<Long>>() {}.type
    sharableIds = Gson().fromJson<Any>(
      json,
      type
    ) as ArrayList<Long>

  }

  override fun getFragmentToAttach(
    callback: (Fragment?) -> Unit
  ) {

    callback(
      NewSharingFragment.getFragment(
        this.zuid,
        this.personnelType,
        this.shareableType,
        this.sharableIds,
        this.ownerId
      )
    )

  }

  /**
   * Nothing is done once the fragment is attached.
   */
  override fun onFragmentAttached(
    addedFragment: Fragment
  ) {
  }
}
