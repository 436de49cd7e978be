/*
 * Shrinks and slides a FrameLayout avatar as a sibling AppBarLayout collapses. Each app bar change
 * runs onDependentViewChanged, which first calls initProperties and then places and sizes the
 * child. initProperties captures the start position and size once and recomputes the travel
 * distances whenever shouldRefresh is set. updatePadding and setShouldRefresh set that flag so the
 * next change uses new targets.
 */
package com.zoho.vault.ui.details

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.vault.R

class AvatarBehavior(private val context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<FrameLayout>(context, attrs) {
    private var isInitialized = false
    private var shouldRefresh = true
    private var initialPositionX = 0f
    private var initialPositionY = 0f
    private var initialHeight = 0f
    private var appBarHeight = 0f
    private var actionBarSize = 0f
    private var avatarFinalHeight = 0f
    private var moveDistance = 0f
    private var reduceDistance = 0f
    private var moveX = 0f
    private var moveY = 0f
    private var finalPositionY = 0f
    private var finalPositionX = 0f

    init {
        val sharedStyleAttrs =
            context?.obtainStyledAttributes(attrs, R.styleable.AvatarBehavior)
        actionBarSize =
            getDimension(R.dimen.default_actionBar_size) ?: 0f
        avatarFinalHeight =
            getDimension(R.dimen.detail_toolbar_avatar_size) ?: 0f
        // Centres the collapsed avatar vertically in the action bar; e.g. bar 56 and avatar 32
        // give 12.
        finalPositionY = (actionBarSize - avatarFinalHeight) / 2
        // Reads the first attribute of the AvatarBehavior styleable, with 0 when it is absent or
        // context is null.
        finalPositionX = sharedStyleAttrs?.getDimension(0, 0f) ?: 0f
        sharedStyleAttrs?.recycle()
    }

    /**
     * Resolves a theme attribute reference through the theme, otherwise reads the plain dimension;
     * yields null when context is null.
     */
    private fun getDimension(resId: Int): Float? {
        val value = TypedValue()
        context?.resources?.getValue(resId, value, true)
        return if (value.type == TypedValue.TYPE_ATTRIBUTE) {
            val attrs = context?.theme?.obtainStyledAttributes(intArrayOf(value.data))
            val size = attrs?.getDimension(0, 0f)
            attrs?.recycle()
            size
        } else
            context?.resources?.getDimension(resId)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FrameLayout, dependency: View): Boolean = dependency is AppBarLayout

    private fun initProperties(child: FrameLayout, dependency: View) {
        // The start values are taken on the first change only, so the child must already be laid
        // out by then.
        if (!isInitialized) {
            isInitialized = true
            initialPositionX = child.x
            initialPositionY = child.y
            initialHeight = child.height.toFloat()
        }
        if (shouldRefresh) {
            appBarHeight = dependency.height.toFloat()
            moveDistance = appBarHeight - actionBarSize
            reduceDistance = initialHeight - avatarFinalHeight
            moveX = initialPositionX - finalPositionX
            moveY = initialPositionY - finalPositionY
        }
        // Cleared every time, so distances are recomputed only after updatePadding or
        // setShouldRefresh(true).
        shouldRefresh = false
    }

    fun updatePadding(topPadding: Int, leftPadding: Int) {
        // Padding counts above and below the bar; repeated calls keep adding to these values.
        actionBarSize += topPadding * 2
        finalPositionY += topPadding
        finalPositionX += leftPadding
        shouldRefresh = true
    }

    fun setShouldRefresh(shouldRefresh: Boolean) {
        this.shouldRefresh = shouldRefresh
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FrameLayout, dependency: View): Boolean {
        initProperties(child, dependency)
        // Applies an 8dp offset once the app bar has moved from y 0.
        var yPosition = if (dependency.y == 0f) {
            dependency.y + appBarHeight
        } else {
            dependency.y + appBarHeight - (8).dpInPx
        }
        // The clamp keeps the collapse at or below 100 percent.
        if (yPosition < actionBarSize) {
            yPosition = actionBarSize
        }
        // How far the app bar has collapsed, as a percentage
        val collapsedPercentage: Float = (appBarHeight - yPosition) / moveDistance * 100
        // E.g. app bar 200 and action bar 56 give moveDistance 144; y 128 gives 50%, and
        // reduceDistance 48 gives a gap of 24.
        val collapsedYGap = collapsedPercentage / 100 * reduceDistance
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        val translateX = collapsedPercentage * moveX / 100
        val translateY = collapsedPercentage * moveY / 100
        child.x = (initialPositionX - translateX)
        child.y = (initialPositionY - translateY)
        // Width and height share one value, so the avatar stays square.
        params.width = (initialHeight - collapsedYGap).toInt()
        params.height = (initialHeight - collapsedYGap).toInt()
        child.layoutParams = params
        return true
    }
}
