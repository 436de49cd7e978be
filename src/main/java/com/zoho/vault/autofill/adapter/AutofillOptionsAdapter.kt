/*
 * Supplies the rows of a list of autofill choices, one per SecretInfo, each showing the secret's
 * name, an optional subtitle and an icon delivered through LiveData. getView inflates or reuses a
 * row and keeps its views plus one icon observer in a ViewHolder stored as the view's tag. On each
 * bind it moves that observer onto the new secret's icon LiveData before setting text and the
 * click action. Count, items and rows all read the secrets list, not ArrayAdapter's own storage,
 * and a tap hands the row's SecretInfo to onClickListener.
 */
package com.zoho.vault.autofill.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.secretIcon
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.vault.R
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.SecretIconView

class AutofillOptionsAdapter(context: Context, private val secretProvider: SecretProvider,
                             textViewResourceId: Int, private var secrets: ArrayList<SecretInfo>,
                             private val onClickListener : (secretInfo : SecretInfo) -> Unit)
    : ArrayAdapter<String>(context, textViewResourceId) {
    /**
     * The observer is created once per inflated row and reused on every rebind, while secretIcon
     * records which LiveData that observer is currently attached to so it can be detached later.
     */
    inner class ViewHolder {
        var secret_name: TextView? = null
        var icon: SecretIconView? = null
        var observer: Observer<SecretIcon>? = null
        var secretSubtitle: TextView? = null
        var secretIcon: LiveData<SecretIcon>? = null
    }

    internal val websitesProvider: WebsitesProvider
        get() = secretProvider.websitesProvider

    /**
     * Only swaps the backing list; nothing here notifies the list view of the change.
     */
    fun updateSecretNames(secrets: ArrayList<SecretInfo>) {
        this.secrets = secrets
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: run {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.autofill_option_list_item, null)
        }
        // a recycled view always carries its holder
        val viewHolder = convertView?.let { it.tag as ViewHolder } ?: ViewHolder().also {
            it.secret_name = view.findViewById(R.id.secret)
            it.icon = view.findViewById(R.id.secret_key)
            it.secretSubtitle = view.findViewById(R.id.secret_subtitle)
            view.tag = it
            // It is registered with observeForever, which has no lifecycle owner, so it stays
            // attached until removeObserver is called on that LiveData.
            val observer: Observer<SecretIcon> = object : Observer<SecretIcon> {
                override fun onChanged(secretIcon: SecretIcon) {
                    it.icon?.setSecretIcon(secretIcon, websitesProvider)

                    // Removal targets the holder's current LiveData, which is the one that fired
                    // because a rebind detaches the previous one, so a recycled row stops tracking
                    // its latest icon after the first update.
                    it.secretIcon?.let {
                        d { "removing observer for live data $it.." }
                        it.removeObserver(this)
                    }
                }
            }
            it.observer = observer

        }
        val secretInfo: SecretInfo = secrets[position]
        val secretIconLiveData: LiveData<SecretIcon> = secretInfo.secretIcon(websitesProvider)
        // Detaching from the previous secret's LiveData comes first. For example, if a row showing
        // position 3 is reused for position 7, skipping this step could let secret 3's icon still
        // arrive and overwrite the icon of secret 7.
        viewHolder.observer?.let { observer -> viewHolder.secretIcon?.removeObserver(observer) }
        viewHolder.secretIcon = secretIconLiveData
        viewHolder.observer?.let {
            secretIconLiveData.observeForever(it)
        }

        // displaying secret subtitle based on user preference
        viewHolder.secretSubtitle?.visibility = View.GONE
        if (VaultUtil.getUserPreference(secretProvider.zuid).isShowPasswordSubtitle) {
            secretInfo.secretSubtitle?.let {
                viewHolder.secretSubtitle?.visibility = View.VISIBLE
                // The first callback hides the subtitle only when the resulting text is blank, and
                // the second hides it in every case.
                viewHolder.secretSubtitle?.showSecureData(it.secureData, secretProvider, false,
                        {
                            if (viewHolder.secretSubtitle?.text?.isBlank() == true) {
                                viewHolder.secretSubtitle?.visibility = View.GONE
                            }
                        },
                        {

                            viewHolder.secretSubtitle?.visibility = View.GONE
                        })
            }
        }
        viewHolder.secret_name!!.text = secretInfo.name
        // The listener is replaced on each bind, so a reused row reports the secret now bound to
        // it.
        view.setOnClickListener {
            onClickListener.invoke(secretInfo)
        }

        return view
    }

    override fun getCount(): Int {
        return secrets.size
    }

    /**
     * Returns the name, matching the ArrayAdapter<String> type, rather than the SecretInfo.
     */
    override fun getItem(position: Int): String {
        return secrets[position].name
    }

    /**
     * Ids are positions, so they change whenever the list is reordered or replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
