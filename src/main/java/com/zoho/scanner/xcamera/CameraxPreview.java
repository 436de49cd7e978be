/*
 * Builds a camera preview with an edge-drawing overlay and a centered caption badge stacked on top
 * of it, added in that order so the badge draws over the overlay and the overlay over the preview.
 * Callers push detected polygons or paths to the overlay and change the caption text and
 * visibility. A null shape resets the caption to its current default. The badge can only show when
 * the camera mode stored in the preferences is 2 and setCaptionLayout has not switched the
 * isLayoutVisible gate off.
 */
package com.zoho.scanner.xcamera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.zoho.scanner.R;
import com.zoho.scanner.camera.DrawView;
import com.zoho.scanner.model.PolygonBounds;
import com.zoho.scanner.zocr.ZohoOCRPreference;

public abstract class CameraxPreview extends FrameLayout {

    protected PreviewView autoFitTextureView;
    protected ZohoOCRPreference prefUtils;
    protected DrawView mDrawView;
    /**
     * Gate for setTextLayoutVisibility: while false, show and hide requests are ignored until
     * setCaptionLayout(true).
     */
    protected Boolean isLayoutVisible=true;
    /**
     * Padding in pixels from a dimension resource; field initializers run after super(context), so
     * getResources() is usable here.
     */
    int imgPadding = dpToPx(R.dimen.test_15dp);
    private FrameLayout frameLayout;
    private LinearLayout linearLayout;
    private String caption_text = "";
    private TextView textView;
    protected ImageView iconView;
    private AnimationDrawable spinnerAnim;
    /**
     * The cast requires an Activity context; any other context makes construction throw
     * ClassCastException.
     */
    protected Activity mActivity = (Activity)getContext();

    public CameraxPreview(Context context) {
        super(context);
        prefUtils = new ZohoOCRPreference();
        // Each new preview writes camera mode 1 and flash off, so the badge stays hidden until the
        // stored mode becomes 2.
        prefUtils.putCameraMode(getContext(), 1);
        prefUtils.putCameraFlashMode(getContext(), false);
        autoFitTextureView = new PreviewView(getContext());
        autoFitTextureView.setKeepScreenOn(true);
        mDrawView = new DrawView(context);
        frameLayout = new FrameLayout(context);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // This string is also kept as the default caption that null captions and null shapes
        // restore.
        textView.setText(caption_text = getResources().getString(R.string.identifying));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        iconView = new ImageView(context);
        // The icon is a square three text sizes wide, the same slot reserved for it in the badge
        // width below.
        LinearLayout.LayoutParams mImgLayoutParams = new LinearLayout.LayoutParams((int) textView.getTextSize() * 3, (int) textView.getTextSize() * 3);
        FrameLayout.LayoutParams txtLayoutParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // measure(0,0) uses unspecified specs, giving the text's natural single-line width.
        textView.measure(0,0);
        int mTextPadding = imgPadding * 8;
        int dWidth = getDisplayWidth();
        // Text at least as wide as the screen is capped at screen width minus eight paddings: with
        // padding 30px, a 1080px screen and text measuring 1200px, the width is 1080 - 240 = 840;
        // text measuring 400px keeps 400.
        int mTextWidth = dWidth <= textView.getMeasuredWidth() ? dWidth - mTextPadding : textView.getMeasuredWidth();
        // Badge width adds two side paddings and the icon slot: with padding 30px, text size 45px
        // and text width 400, that is 400 + 60 + 135 = 595.
        LayoutParams linearLayoutparams = new LayoutParams(mTextWidth + (imgPadding * 2) + ( (int) textView.getTextSize() * 3), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutparams.gravity = Gravity.CENTER;
        linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.overlay_bg));
        linearLayout.setGravity(Gravity.CENTER);
        textView.setGravity(Gravity.CENTER);
        linearLayout.setPadding(imgPadding, 0, imgPadding, 0);
        linearLayout.addView(iconView, mImgLayoutParams);
        linearLayout.addView(textView,txtLayoutParams);
        frameLayout.addView(linearLayout, linearLayoutparams);
        addView(autoFitTextureView);
        addView(mDrawView);
        addView(frameLayout);
        // Hiding the icon also changes the padding from the sides only to all four sides.
        disableIconView();
        requestLayout();
        frameLayout.setVisibility(GONE);
    }

    private void disableIconView() {
        iconView.setVisibility(View.GONE);
        linearLayout.setPadding(imgPadding , imgPadding, imgPadding, imgPadding);
    }

    private int dpToPx(int dimens) {
        return getResources().getDimensionPixelSize(dimens);
    }

    /**
     * Uses the system display metrics, so this is the whole screen width in pixels, not this
     * view's width.
     */
    private int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    protected PreviewView getAutoFitTextureView() {
        return autoFitTextureView;
    }

    public Bitmap getPreviewBitmap() {
        return autoFitTextureView.getBitmap();
    }

    public int getPreviewHeight() {
        return autoFitTextureView.getHeight();
    }

    public void invalidateDraw() {
        mDrawView.invalidate();
    }

    public void setCaptionInvisible() {
        if(frameLayout.getVisibility() == VISIBLE){
            setTextLayoutVisibility(View.GONE);
        }
    }

    public void setCaptionLayout(boolean value) {
        isLayoutVisible = value;
        // Shows the badge only when value is true and the stored camera mode is 2; otherwise it is
        // hidden.
        frameLayout.setVisibility( value && prefUtils.getCameraMode(getContext()) == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Text changes are posted to the UI thread so callers on other threads can use this; null
     * restores the default caption and an unchanged caption is not set again.
     */
    public void setCaptionText(final String caption) {
        ((Activity)getContext()).runOnUiThread(() -> {
            if (caption == null) {
                textView.setText(caption_text);
            } else if (!textView.getText().equals(caption)) {
                textView.setText(caption);
            }
        });
    }

    public void setCaptionVisible() {
        if(frameLayout.getVisibility() != VISIBLE && prefUtils.getCameraMode(getContext()) == 2){
            setTextLayoutVisibility(View.VISIBLE);
        }
    }

    public void setDrawPoints(final PolygonBounds pt) {
        // A null polygon means nothing was detected, so the caption falls back to the default
        // before the null reaches the overlay.
        if(pt == null)setCaptionText(caption_text);
        mDrawView.setDrawPoints(pt);
    }

    public void setEdgeBorderPaint(Paint paint) {
        mDrawView.setEdgeBorderPaint(paint);
    }

    /**
     * Replaces the default caption and repeats the constructor's width calculation so the badge
     * fits the new text.
     */
    protected void setMainCaption_text(String caption_text) {
        this.caption_text=caption_text;
        // On the UI thread runOnUiThread runs the update at once, so the measure below sees the
        // new text.
        setCaptionText(caption_text);
        textView.measure(0,0);
        int mTextPadding = imgPadding * 8;
        int dWidth = getDisplayWidth();
        int mTextWidth = dWidth <= textView.getMeasuredWidth() ? dWidth - mTextPadding : textView.getMeasuredWidth();
        // Writes into the layout params the badge was added with, so requestLayout applies the new
        // width.
        linearLayout.getLayoutParams().width = mTextWidth + (imgPadding * 2) + ( (int) textView.getTextSize() * 3);
        requestLayout();
    }

    public void setPath(Path pathArray) {
        if(pathArray == null){
            setCaptionText(caption_text);
        }
        mDrawView.setPath(pathArray);
    }

    public void setTextLayoutVisibility(int value) {
        // Requests are dropped while the gate is off; the comparison skips setting a visibility
        // that is already in place.
        if(!isLayoutVisible) return;
        if(frameLayout.getVisibility() != value)
            frameLayout.setVisibility(value);
    }

    protected void startAnimationDrawable() {
        // Both animation methods do nothing when no spinner drawable is set, and only start or
        // stop it when its running state differs.
        if(spinnerAnim==null) return;
        if(!spinnerAnim.isRunning())
            spinnerAnim.start();
    }

    public void stopAnimationDrawable() {
        if(spinnerAnim==null) return;
        if(spinnerAnim.isRunning())
            spinnerAnim.stop();
    }
}
