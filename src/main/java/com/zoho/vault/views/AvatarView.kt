/*
 * Shows a user avatar as a coloured circle or rounded rectangle with white initials, then swaps in
 * a profile picture through Glide when the user has a zuid. The shape is read from XML attributes
 * in the constructor, and init then builds the paints, the rect and the sizes. setUser stores the
 * user, rebuilds the initials drawable and asks VaultUtil for a picture URL. onMeasure keeps rectF
 * sized to the view so the rectangle placeholder fills it.
 */
package com.zoho.vault.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.vault.R
import com.zoho.vault.extension.getActivity
import com.bumptech.glide.Glide
import com.zoho.vault.util.VaultUtil

import kotlin.math.max

class AvatarView : AppCompatImageView {
    companion object {
        private val CIRCLE = 0
        protected val RECTANGLE = 1
    }

    /**
     * Holds CIRCLE or RECTANGLE; the default 0 is the same as CIRCLE.
     */
    private var shape: Int = 0
    private var clipPath: Path? = null
    lateinit var rectF: RectF
    private var imageSize = 0
    private var cornerRadius: Int = 0
    private var text: String? = null
    private lateinit var paint: Paint
    private lateinit var textPaint: TextPaint
    private lateinit var avatarDrawable: Drawable
    private var borderWidth = 0f
    private lateinit var borderPaint: Paint
    /**
     * Assigned only in setUser, before setValues reads it; the URL callback reads this field again
     * when it runs.
     */
    private lateinit var user: User

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        getAttributes(attrs)
        init()
    }

    private fun getAttributes(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.AvatarView,
            0, 0
        )

        try {
            // Index 0 of the AvatarView styleable; a missing value, or any string other than
            // avatar_rectangle, gives CIRCLE.
            val strShape = a.getString(0)
            shape = if (strShape == null) {
                CIRCLE
            } else {
                if (context.getString(R.string.avatar_rectangle) == strShape) {
                    RECTANGLE
                } else {
                    CIRCLE
                }
            }
        } finally {
            // In finally so the TypedArray is recycled even if reading an attribute throws.
            a.recycle()
        }
    }

    private fun init() {
        rectF = RectF()
        clipPath = Path()
        imageSize = resources.getDimensionPixelSize(R.dimen.avatar_size)
        cornerRadius = 2.dpInPx

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // Converts 16sp to pixels, e.g. a scaledDensity of 2.0 gives 32px.
        textPaint.textSize = 16 * resources.displayMetrics.scaledDensity
        textPaint.color = Color.WHITE

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        borderPaint.color = ContextCompat.getColor(context, R.color.avatar_border_color)
        borderWidth = context.resources.getDimension(R.dimen.avatar_border_width)
        borderPaint.strokeWidth = borderWidth
    }

    fun setUser(user: User, currentUserZuid: Long) {
        this.user = user
        setValues(currentUserZuid)
    }

    private fun setValues(currentUserZuid: Long) {
        paint.color = user.color
        text = user.initial
        // Must run before either branch below, since both use avatarDrawable as the Glide source
        // or the placeholder.
        setDrawable()
        if (user.zuid != null) {
            VaultUtil.getProfilePicUrl(
                user.zuid!!, currentUserZuid
            ) { zuid, glideProfilePicUrl ->
                // The user may have changed while the URL was being resolved
                if (user.zuid == null || user.zuid != zuid) {
                    setDefaultDrawable()
                } else {
                    // The picture is loaded only while the hosting activity exists and is not
                    // finishing; otherwise this callback leaves the view as it is.
                    val activity = this.getActivity()
                    if (activity != null && !activity.isFinishing) {
                        val glide = Glide.with(context).load(glideProfilePicUrl)
                        glide.placeholder(avatarDrawable).centerCrop()
                                .override(imageSize, imageSize)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions.circleCropTransform())
                                .into(this)
                    }
                }
            }
        } else {
            setDefaultDrawable()
        }
    }

    private fun setDefaultDrawable() {
        // Draws the initials drawable through Glide as an imageSize by imageSize image, with no
        // picture.
        Glide.with(context)
                .load(avatarDrawable)
                .override(imageSize, imageSize).into(this)
    }


    private fun setDrawable() {
        avatarDrawable = object : Drawable() {
            override fun getOpacity(): Int {
                return PixelFormat.UNKNOWN
            }

            override fun setAlpha(alpha: Int) {
                /* Ignored */
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                /* Ignored */
            }

            override fun draw(canvas: Canvas) {
                // width and height are the centre point, not sizes, e.g. bounds of 40x40 give a
                // centre of 20,20.
                val width = Math.round(getBounds().width() * 0.5f)
                val height = Math.round(getBounds().height() * 0.5f)

                // Draws nothing when text is null.
                text?.let {
                    val textWidth = textPaint.measureText(it) * 0.5f
                    // Ascent is negative, so multiplying by -0.4 moves the baseline down, e.g. an
                    // ascent of -30 puts it 12px below the centre to roughly centre the glyphs.
                    val textHeight = textPaint.fontMetrics.ascent * -0.4f
                    if (shape == RECTANGLE) {
                        canvas.drawRoundRect(
                                rectF,
                                cornerRadius.toFloat(),
                                cornerRadius.toFloat(), paint
                        )
                    } else {
                        // The radius is the larger of half the bounds height and a quarter of the
                        // text width, e.g. a height of 40 and text 100px wide give textWidth 50
                        // and a radius of max(20, 25) = 25.
                        canvas.drawCircle(
                                width.toFloat(),
                                height.toFloat(),
                                max((getBounds().height() / 2).toFloat(), textWidth / 2), paint
                        )
                    }
                    // The x position subtracts the halved text width from the centre, so the text
                    // is horizontally centred.
                    canvas.drawText(
                            it,
                            width - textWidth,
                            height + textHeight,
                            textPaint
                    )
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val viewWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        val viewHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Uses the raw spec sizes rather than the measured dimensions, so rectF matches whatever
        // size the parent offered.
        rectF.set(0f, 0f, viewWidthSize.toFloat(), viewHeightSize.toFloat())
    }

    /**
     * A null zuid skips the picture lookup and shows only the initials.
     */
    class User(val initial: String, val color: Int, val zuid: Long?)
}
