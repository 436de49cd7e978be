/*
 * Shows a secret's icon as a circular or rectangular avatar and reports a background and text
 * color that match whatever image ends up shown. setSecretIcon stores the SecretIcon and passes a
 * callback to its show extension, which picks one path: a ready bitmap, a local file, a favicon
 * URL, a website icon needing an OAuth token, or the secret type's default image. Glide loads go
 * through setIconFromUri, whose listener hands the loaded drawable to setBgColorAndTextColor. That
 * method records its last inputs so getBgAndTextColor can repeat the color lookup later for
 * another listener, and it reads colors from a per-identifier cache before falling back to an
 * asynchronous Palette.
 */
package com.zoho.vault.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.common.util.concurrent.RateLimiter
import com.zoho.sdk.vault.extensions.IconShowCallback
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.show
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.zoho.vault.util.VaultUtil

import java.util.Collections
import java.util.concurrent.TimeUnit

class SecretIconView(context: Context, attrs: AttributeSet) : CircularImageView(context, attrs) {
    /**
     * Last image used for color extraction; when only a drawable was supplied, it is replaced by
     * that drawable rasterised to a bitmap.
     */
    var bitmap: Bitmap? = null
    private lateinit var rectF: RectF
    /**
     * Avatar size in pixels; used as the Glide override size and as the raster size when the view
     * has no width or height yet.
     */
    private var imageSize: Int = 0
    private var text: String? = null
    private var customBgColor: Int? = null
    private var cornerRadius: Int = 0
    private lateinit var paint: Paint
    private lateinit var secretIcon: SecretIcon
    /**
     * CIRCLE unless the XML shape attribute equals the avatar_rectangle string.
     */
    private var shape: Int = CIRCLE
    var imageChangeListener: OnImageChangeListener? = null
    /**
     * These four hold the last inputs given to setBgColorAndTextColor, so getBgAndTextColor can
     * replay them.
     */
    var generatedDrawable: Drawable? = null
    var bgColor: Int? = null
    var textColor: Int? = null
    var iconIdentifier: String? = null
    /**
     * Permits about 0.83 acquisitions per second, roughly one every 1.2 seconds, shared by the
     * OAuth retry loads of this view.
     */
    internal val websiteIconFetchRateLimiter = RateLimiter.create(0.83333)

    companion object {
        private const val CIRCLE = 0
        private const val RECTANGLE = 1
    }

    /**
     * Attributes are read first, then init creates the lateinit rectF and paint that setSecretIcon
     * and onMeasure depend on.
     */
    init {
        getAttributes(attrs)
        init()
    }

    /**
     * Index 0 is the first attribute of the SecretIconView styleable; recycle runs in finally so
     * the TypedArray is released even if reading throws.
     */
    private fun getAttributes(attrs: AttributeSet) {
        val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.SecretIconView, 0,0)
        try {
            val shapeString = array.getString(0)
            if(shapeString == null){
                shape = CIRCLE
            }else{
                if (context.getString(R.string.avatar_rectangle) == shapeString) {
                    shape = RECTANGLE
                } else {
                    shape = CIRCLE
                }
            }
        } finally {
            array.recycle()
        }
    }

    private fun init() {
        // Without this a custom view is not drawn through onDraw.
        setWillNotDraw(false)
        rectF = RectF()
        imageSize = resources.getDimensionPixelSize(R.dimen.avatar_size)
        cornerRadius = 2.dpInPx
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Replaces the current secret; the websiteId checks in the OAuth path compare against this
     * field, so a rebind to another secret cancels pending retries for the old one.
     */
    internal fun setSecretIcon(secretIcon: SecretIcon, websitesProvider: WebsitesProvider) {
        this.secretIcon = secretIcon
        setValues(websitesProvider)
    }

    private fun setValues(websitesProvider: WebsitesProvider) {
        val secretTypeProvider = websitesProvider.secretTypeProvider
        // A null color from the SecretIcon leaves the paint color unchanged from its previous
        // value.
        customBgColor = secretIcon.color
        if (customBgColor != null) {
            paint.color = customBgColor!!
        }
        text = secretIcon.initialText

        secretIcon.show(websitesProvider, object : IconShowCallback {

            override fun onShowBitmap(bitmap: Bitmap) {
                // Shows the SecretIcon's own bitmap and derives colors from it; no identifier is
                // passed, so those colors are not cached.
                setImageBitmap(secretIcon.bitmap)
                setBgColorAndTextColor(bitmap = secretIcon.bitmap!!)
                invalidate()
            }

            override fun onShowIconFromFile(filePath: String, iconId: String) {
                // A local file path is loaded through Glide as a plain string, with the icon id as
                // the color cache key.
                setIconFromUri(url = filePath, iconId = iconId, secretTypeProvider = secretTypeProvider)
            }

            override fun onShowDefaultIcon(secretTypesIds: Long, color: Int?, initialText: String?) {
                // The passed ids, color and text are not used; image and colors come from the
                // secret type of secretIcon.
                setSecretTypeIcon(websitesProvider.secretTypeProvider)
                invalidate()
            }

            // First attempt reads only Glide's cache; onError then fetches a token URL
            // asynchronously and retries over the network. The websiteId check is repeated because
            // the view can be rebound while the token request or rate limiter is waiting, and a
            // late load would show the wrong icon.
            override fun onShowWebsiteIconToBeFetchedWithOAuthToken(zuid: Long, fetchUrl: String, id: Long, secretTypesIds: Long, color: Int?, initialText: String?) {
                val glideUrl = GlideUrl(fetchUrl)
                // try the cached icon first; on failure fetch it again with a fresh OAuth token
                setIconFromUri(glideUrl = glideUrl, iconId = secretIcon.websiteId.toString(), isUseCacheImageAlone = true, secretTypeProvider = secretTypeProvider) {
                    if (secretIcon.websiteId == id) {
                        VaultUtil.getGlideUrlWithOAuthToken(
                                zuid, fetchUrl
                        ) { latestGlideUrl ->
                            // check if the user has scrolled further before throttling
                            if (secretIcon.websiteId == id) {
                                // limit rate of requests
                                if (websiteIconFetchRateLimiter.tryAcquire(1, 2, TimeUnit.SECONDS)) {
                                    // check again if the user has scrolled further before retry
                                    if (secretIcon.websiteId == id) {
                                        if (secretIcon.websiteId == id) {
                                            setIconFromUri(glideUrl = latestGlideUrl, iconId = secretIcon.websiteId.toString(), secretTypeProvider = secretTypeProvider)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun setIconFromFavIconUrl(url: String, iconId: String) {
                // The favicon URL from secretIcon serves as both the load source and the color
                // cache key, so it must be non-null here.
                setIconFromUri(url = secretIcon.favIconUrl, iconId = secretIcon.favIconUrl!!, secretTypeProvider = secretTypeProvider)
            }

        })
    }

    private fun setSecretTypeIcon(secretTypeProvider: SecretTypeProvider) {
        // Loads the drawable resource id mapped from the secret type, sized to imageSize.
        val iconId = VaultUtil.run { secretTypeProvider.getSecretTypeIconImageId(secretIcon.secretTypeId) }
        Glide.with(context).load(iconId).override(imageSize, imageSize).into(this)
        setSecretTypeIconTextAndBgColor(secretTypeProvider)
    }

    private fun setSecretTypeIconTextAndBgColor(secretTypeProvider: SecretTypeProvider) {
        // Passes only fixed colors and the secret type id, so listeners get the cached colors for
        // that id if present, else these type colors.
        setBgColorAndTextColor(bgColor = VaultUtil.run { secretTypeProvider.getBgColorBySecretType(secretIcon.secretTypeId) }, textColor = VaultUtil.run { secretTypeProvider.getTextColorSecretType(secretIcon.secretTypeId) }, iconIdentifier = secretIcon.secretTypeId.toString())
    }

    /**
     * Stores its inputs, then resolves colors only if a listener exists: cache hit first, else
     * Palette on the bitmap, else the given colors. The listener may be called at once or later
     * when Palette finishes.
     */
    private fun setBgColorAndTextColor(generatedDrawable: Drawable? = null, bitmap: Bitmap? = null, bgColor:Int? = null, textColor: Int? = null, iconIdentifier: String? = null, externalListener: OnImageChangeListener? = null) {
        this.generatedDrawable = generatedDrawable
        this.bitmap = bitmap
        this.bgColor = bgColor
        this.textColor = textColor
        this.iconIdentifier = iconIdentifier
        val listener = externalListener ?: imageChangeListener
        listener?.let {
            // there is no need for regenerating the color from the bitmap - used cache
            if(iconIdentifier != null){
                VaultUtil.getCachedIconColor(iconIdentifier)?.let { iconColor ->
                    listener.onChange(iconColor.bgColor, iconColor.textColor)
                    // Returns from setBgColorAndTextColor itself, skipping Palette generation.
                    return
                }
            }
            // Glide drawables are rasterised at the view's current size; a view not yet laid
            // out uses the avatar size instead.
            val effectiveBitmap = bitmap ?: generatedDrawable?.toBitmap(if (width > 0) width else imageSize, if (height > 0) height else imageSize)
            this.bitmap = effectiveBitmap

            effectiveBitmap?.let {
                Palette.from(it).generate { palette ->
                    var swatch: Palette.Swatch? = null
                    if(palette == null || palette.swatches.isEmpty()) {
                        // An image with no swatches yields the caller-supplied colors, which may
                        // be null.
                        return@generate listener.onChange(bgColor, textColor)
                    } else {
                        // in dark theme use the dark muted / dark vibrant swatch (the more populous one
                        // if both are present), else use the most used swatch
                        if(Util.isDarkTheme(null)) {
                            val swatches = mutableListOf<Palette.Swatch>()
                            val darkMutedSwatch = palette.getDarkMutedSwatch()
                            darkMutedSwatch?.let { swatches.add(it) }
                            val darkVibrantSwatch = palette.getDarkVibrantSwatch()
                            darkVibrantSwatch?.let { swatches.add(it) }

                            // Example: dark muted population 120 and dark vibrant population 80
                            // gives two candidates, and the dark muted one wins as the larger.
                            when(swatches.size) {
                                0 -> {
                                    // With neither dark swatch, falls back to the most populous
                                    // swatch overall.
                                    val mostPopulousSwatch = Collections.max(
                                            palette.swatches,
                                            object : Comparator<Palette.Swatch> {
                                                override fun compare(a: Palette.Swatch, b: Palette.Swatch): Int {
                                                    return a.population.compareTo(b.population)
                                                }
                                            })
                                    swatch = mostPopulousSwatch
                                }
                                1 -> {
                                    swatch = swatches.first()
                                }
                                else -> {
                                    val mostPopulousSwatch = Collections.max(
                                            Collections.unmodifiableList(swatches),
                                            object : Comparator<Palette.Swatch> {
                                                override fun compare(a: Palette.Swatch, b: Palette.Swatch): Int {
                                                    return a.population.compareTo(b.population)
                                                }
                                            })
                                    swatch = mostPopulousSwatch
                                }
                            }
                        } else {
                            val mostPopulousSwatch = Collections.max(palette.swatches,
                                    object : Comparator<Palette.Swatch> {
                                        override fun compare(a: Palette.Swatch, b: Palette.Swatch): Int {
                                            return a.population.compareTo(b.population)
                                        }
                                    })
                            swatch = mostPopulousSwatch
                        }

                        // Every branch above assigns swatch, so it is non-null here.
                        val calculatedBgColor = swatch.rgb
                        val calculatedTextColor = swatch.bodyTextColor
                        listener.onChange(calculatedBgColor, calculatedTextColor)
                        // set in cache for further use
                        if(iconIdentifier != null) {
                            VaultUtil.cacheIconColor(iconIdentifier, VaultUtil.IconColor(calculatedBgColor, calculatedTextColor))
                        }
                    }
                }
            }?: listener.onChange(bgColor, textColor)
        }
    }

    /**
     * Replays the stored inputs for this listener only; because the bitmap field already holds any
     * rasterised drawable, no new rasterising is needed.
     */
    fun getBgAndTextColor(listener: OnImageChangeListener) {
        setBgColorAndTextColor(generatedDrawable, bitmap, bgColor, textColor, iconIdentifier, listener)
    }

    /**
     * Placeholder and fallback are both the secret type image, so something is shown while loading
     * or when the model is null.
     */
    private fun setIconFromUri(glideUrl: GlideUrl? = null, url: String? = null, iconId: String, isSkipMemoryCache: Boolean = false, isUseCacheImageAlone: Boolean = false, secretTypeProvider: SecretTypeProvider, onError: (() -> Unit)? = null) {
        getGlideRequest(glideUrl, url)
                .placeholder(VaultUtil.run { secretTypeProvider.getSecretTypeIconImageId(secretIcon.secretTypeId) })
                .fallback(VaultUtil.run { secretTypeProvider.getSecretTypeIconImageId(secretIcon.secretTypeId) })
                .override(imageSize, imageSize)
                .onlyRetrieveFromCache(isUseCacheImageAlone)
                .skipMemoryCache(isSkipMemoryCache)
                .addListener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still apply its error handling to the target;
                    // onError is posted to run after this callback on the view's thread.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        setSecretTypeIconTextAndBgColor(secretTypeProvider)
                        onError?.let { post(it) }
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Colors come from the loaded drawable and are cached under iconId.
                        setBgColorAndTextColor(generatedDrawable = resource, iconIdentifier = iconId)
                        return false
                    }
                })
                .into(this)
    }

    // loads from the GlideUrl when present, otherwise from the plain url
    private fun getGlideRequest(glideUrl: GlideUrl?, url: String?): RequestBuilder<Drawable> {
        return if (glideUrl != null) {
            Glide.with(context).load(glideUrl)
        } else {
            // Callers pass url whenever glideUrl is null; a null url here throws.
            Glide.with(context).load(url!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Uses the sizes from the measure specs, not the final measured dimensions.
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    interface OnImageChangeListener {
        /**
         * Either value may be null when colors fall back to caller-supplied ones.
         */
        fun onChange(bgColor: Int?, textColor: Int?)
    }
}
