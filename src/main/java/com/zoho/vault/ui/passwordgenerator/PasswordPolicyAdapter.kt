/*
 * Lists password policies as bottom-sheet rows and marks one as selected by tinting its name and
 * tick with the accent color. The selection is tracked by selectedPolicyId, and when that id is 0
 * the default policy is marked instead. Tapping a row stores its id, rebinds every row and then
 * reports the policy through onItemClick.
 */
package com.zoho.vault.ui.passwordgenerator

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomSheetListItemBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.setFilterColor

class PasswordPolicyAdapter(private val passwordPolices : List<PasswordPolicy>,
                            var selectedPolicyId : Long): RecyclerView.Adapter<PasswordPolicyAdapter.PasswordPolicyViewHolder>() {

    /**
     * Holds only the binding inflated most recently, while each view holder keeps its own binding.
     */
    private lateinit var binding : BottomSheetListItemBinding
    var onItemClick: ((passwordPolicy: PasswordPolicy) -> Unit)? = null

    inner class PasswordPolicyViewHolder(private val binding: BottomSheetListItemBinding):
        RecyclerView.ViewHolder(binding.root) {

        fun bind(policy: PasswordPolicy) {
            binding.apply {
                // A policy with an empty name is shown under the custom policy label.
                bottomSheetItemName.text = if(policy.name.isEmpty()) root.context.getString(R.string.password_generator_custom_policy_name) else policy.name
                // For example, with selectedPolicyId 0 the row whose isDefault is true is
                // highlighted. After the user taps a policy with id 5, only the row with id 5
                // matches.
                if (policy.id == selectedPolicyId || (selectedPolicyId == 0L && policy.isDefault)) {
                    bottomSheetItemName.setTextColor(root.context.getColorAccent())
                    selectedTickImage.setFilterColor(root.context.getColorAccent())
                } else {
                    bottomSheetItemName.setTextColor(root.context.getThemeTextColor())
                    // Unselected rows keep the tick but tint it with the card background color
                    // rather than hiding it.
                    selectedTickImage.setFilterColor(root.context.getThemeCardBackgroundColor())
                }
                root.setOnClickListener {
                    selectedPolicyId = policy.id
                    // Every row is rebound so that the previously selected row loses its
                    // highlight. The listener is called only after that.
                    notifyDataSetChanged()
                    onItemClick?.invoke(policy)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PasswordPolicyViewHolder {
        binding = BottomSheetListItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
       return PasswordPolicyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return passwordPolices.size
    }

    override fun onBindViewHolder(holder: PasswordPolicyViewHolder, position: Int) {
        holder.bind(passwordPolices[position])
    }

}
