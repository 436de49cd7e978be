/*
 * RecyclerView adapter that lists app features as text rows built in code. Each row shows a tick
 * when the feature is included in the given plan type. When the feature needs a higher plan level,
 * the row shows a close icon and strikes through the text.
 */
package com.zoho.vault.iap

import android.text.Spannable
import android.text.style.StrikethroughSpan
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updatePaddingRelative
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.vault.R
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getColorError
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.iap.IAPManager.AppFeature
import com.zoho.vault.iap.IAPManager.PlanType

/**
 * Defaults to the full feature list from IAPManager, so callers usually pass only the plan type.
 */
internal class FeaturesAdapter(private val features: List<AppFeature> = IAPManager.getAppFeatures(), private val forPlanType: PlanType) : RecyclerView.Adapter<FeaturesAdapter.FeatureViewHolder>() {
    /**
     * Builds a plain AppCompatTextView with 16dp padding on all sides instead of inflating a
     * layout.
     */
    inner class FeatureViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(AppCompatTextView(parent.context)) {
        init {
            itemView.updatePaddingRelative(
                    start = 16.dpInPx,
                    top = 16.dpInPx,
                    end = 16.dpInPx,
                    bottom = 16.dpInPx
            )
            (itemView as AppCompatTextView).run {
                compoundDrawablePadding = 16.dpInPx
                TextViewCompat.setTextAppearance(this, R.style.VaultTextAppearance_Body1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        return FeatureViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return features.size
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        val feature = features[position]
        (holder.itemView as AppCompatTextView).run {
            // SPANNABLE is required so the text can be cast to Spannable just below and given a
            // span.
            setText(feature.featureName, TextView.BufferType.SPANNABLE)
            // With a plan level of 1, a feature needing level 2 is struck through with an
            // error-tinted close icon, while a level 1 or 0 feature gets an accent-tinted tick.
            if (forPlanType.level < feature.forPlanType.level) {
                (text as Spannable).setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The icon sits at the start side, so it flips in right-to-left layouts; a missing
                // drawable simply shows no icon.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, R.drawable.ic_close)?.apply { setFilterColor(context.getColorError()) },
                        null, null, null)
            } else setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context, R.drawable.ic_tick)?.apply { setFilterColor(context.getColorAccent()) },
                    null, null, null)
        }
    }
}
