/*
 * A Preference that puts a SwitchCompat in its widget slot and keeps the checked state in the
 * preference itself, because the row view can be recycled and bound again. onBindViewHolder looks
 * up the switch and applies the stored state to it. Callers set the state through setSwitchChecked
 * and hear user toggles through setOnCheckedChangeListener, and switchListener forwards those
 * toggles after recording them.
 */
package com.zoho.vault.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zoho.vault.R

/**
 * A preference row with its own switch: tapping the row runs the click listener, toggling the
 * switch runs the checked-change listener. The switch state is kept here and re-applied when the
 * row is rebound.
 */
class PreferenceWithSwitch : Preference {

    private var preferenceSwitch: SwitchCompat? = null
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * The state that is shown; the switch view only copies it, and each bind refreshes the switch
     * from here.
     */
    private var isSwitchChecked = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        widgetLayoutResource = R.layout.preference_with_switch_widget
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        preferenceSwitch = holder.findViewById(R.id.preferenceSwitch) as? SwitchCompat
        // The listener is detached while the stored state is applied, so restoring the state on a
        // rebind is not reported as a user toggle.
        preferenceSwitch?.setOnCheckedChangeListener(null)
        preferenceSwitch?.isChecked = isSwitchChecked
        preferenceSwitch?.setOnCheckedChangeListener(switchListener)
    }

    private val switchListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        isSwitchChecked = isChecked
        checkedChangeListener?.onCheckedChanged(button, isChecked)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    /**
     * Updates the stored state and, if a row is bound, its switch, without calling the
     * checked-change listener.
     */
    fun setSwitchChecked(value: Boolean) {
        isSwitchChecked = value
        preferenceSwitch?.setOnCheckedChangeListener(null)
        preferenceSwitch?.isChecked = value
        preferenceSwitch?.setOnCheckedChangeListener(switchListener)
    }
}
