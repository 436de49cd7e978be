/*
 * Drives the icon and status text of a fingerprint prompt from FingerprintManager callbacks. The
 * nested Builder fills in default drawables and colors, then calls the private constructor, which
 * records the status text's starting string and color so they can be restored later.
 * startListening opens an authentication session tied to a CancellationSignal. Help and failure
 * messages show briefly and then revert through a posted runnable, while hard errors and success
 * stay on screen and notify the Callback with a delay value. stopListening cancels the session and
 * flags the cancel as self-made, so the error callback that follows is ignored.
 */
package com.zoho.authentication.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.authentication.R;
import com.zoho.authentication.util.AppAuthenticator;

@SuppressWarnings("ResourceType")
public class FingerprintUiHelper {
    /**
     * Interface for callback object of fingerprint authentication.
     */
    public interface Callback {
        /**
         * Receives 1300L from onAuthenticationSucceeded, after the success icon, text and color
         * are shown and the listed views are disabled.
         */
        void onAuthenticated(long delay);

        /**
         * Receives 1600L from showAuthenticationErrorMessage after a hard sensor error; the error
         * text stays on screen because no reset is posted.
         */
        void onError(long delay);
    }

    /**
     * May be null; getFingerprintManager then looks up the system service on every call, since a
     * final field cannot cache the result.
     */
    private final FingerprintManager mFingerprintManager;
    private final Callback mCallback;
    private final ImageView mIcon;
    private final TextView mFingerprintStatusText;
    /**
     * Captured once in the constructor, either from the layout text or from fingerprint_hint;
     * mResetErrorTextRunnable restores it together with mDefaultFpStatusColor.
     */
    private final CharSequence mDefaultFingerprintStatus;
    private final int mDefaultFpStatusColor;
    /**
     * Never null after construction; a null argument becomes an empty array, so the success loop
     * needs no null check on the array itself.
     */
    private final View[] mViewsToDisable;
    private final Drawable mFingerprintIcon;
    private final Drawable mFingerprintErrorIcon;
    private final Drawable mFingerprintSuccessIcon;
    private final int mErrorTextColor;
    private final int mSuccessTextColor;

    /**
     * Replaced on each new session and set to null by stopListeningToFingerprint, so a second stop
     * call finds nothing to cancel.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Posted on the status TextView by showError. It is removed before each new post, on success
     * and by showErrorIndefinitely, so a pending reset cannot overwrite those states.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mFingerprintStatusText.setTextColor(mDefaultFpStatusColor);
            mFingerprintStatusText.setText(mDefaultFingerprintStatus);
            mIcon.setImageDrawable(mFingerprintIcon);
        }
    };

    /**
     * startListening sets abortListening false; stopListening and success set it true.
     * mSelfCancelled is true from a stop until the next session has been started.
     */
    private boolean abortListening, mSelfCancelled;

    /**
     * Restarts listening with a null crypto object unless stopListening or a success has set
     * abortListening since the runnable was scheduled.
     */
    private Runnable startSpassListener = new Runnable() {
        @Override
        public void run() {
            if (!abortListening) {
                startListeningToFingerprint(null);
            }
        }
    };

    private FingerprintManager getFingerprintManager() {
        if (mFingerprintManager == null) {
            return AppAuthenticator.dINSTANCE.getApplication().getSystemService(FingerprintManager.class);
        }
        return mFingerprintManager;
    }

    private FingerprintUiHelper(FingerprintManager fingerprintManager, Callback callback,
                                ImageView icon, TextView errorTextView, View[] viewsToDisable,
                                Drawable fingerprintIcon, Drawable fingerprintErrorIcon, Drawable fingerprintSuccessIcon,
                                int errorTextColor, int successTextColor) {
        mFingerprintManager = fingerprintManager;
        mCallback = callback;
        mIcon = icon;
        mFingerprintStatusText = errorTextView;
        // An empty status view gets fingerprint_hint as both its default and its shown text;
        // otherwise the text already in the layout becomes the default.
        if (TextUtils.isEmpty(mFingerprintStatusText.getText())) {
            mDefaultFingerprintStatus = mFingerprintStatusText.getResources().getString(R.string.fingerprint_hint);
            mFingerprintStatusText.setText(mDefaultFingerprintStatus);
        } else {
            mDefaultFingerprintStatus = mFingerprintStatusText.getText();
        }
        // The ColorStateList's default color is what the reset runnable restores after error and
        // success colors.
        mDefaultFpStatusColor = mFingerprintStatusText.getTextColors().getDefaultColor();
        if (viewsToDisable == null) {
            mViewsToDisable = new View[]{};
        } else {
            mViewsToDisable = viewsToDisable;
        }
        mFingerprintIcon = fingerprintIcon;
        mFingerprintErrorIcon = fingerprintErrorIcon;
        mFingerprintSuccessIcon = fingerprintSuccessIcon;
        mErrorTextColor = errorTextColor;
        mSuccessTextColor = successTextColor;
    }

    public boolean isFingerprintAuthAvailable() {
        // Needs both sensor hardware and at least one enrolled fingerprint; when false,
        // startListeningToFingerprint returns without calling any callback.
        return getFingerprintManager().isHardwareDetected() && getFingerprintManager().hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Clearing the flag lets startSpassListener restart a session again after an earlier stop
        // or success.
        this.abortListening = false;
        startListeningToFingerprint(cryptoObject);
    }

    private void startListeningToFingerprint(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        startListeningToFingerprintAndroid(cryptoObject);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startListeningToFingerprintAndroid(FingerprintManager.CryptoObject cryptoObject) {
        // A new signal per session. The final local copy lets this session's callbacks check their
        // own signal even after the field is replaced or set to null.
        mCancellationSignal = new CancellationSignal();
        final CancellationSignal signal = mCancellationSignal;
        getFingerprintManager().authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors that follow a cancel made through stopListening or the signal are
                // suppressed; only errors from the sensor itself reach the UI and the Callback.
                if (!mSelfCancelled && !signal.isCanceled()) {
                    showAuthenticationErrorMessage(errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help hints and unrecognised fingers are transient: showError reverts them to the
                // default text after 1600.
                showError(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                FingerprintUiHelper.this.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
            }
        }, null);
        // The icon is reset and mSelfCancelled cleared only after authenticate returns, so a
        // restart clears the error icon left by the last session.
        mIcon.setImageDrawable(mFingerprintIcon);
        mSelfCancelled = false;
    }

    /**
     * Stops listening to fingerprint sensor.
     */
    public void stopListening() {
        this.abortListening = true;
        stopListeningToFingerprint(false);
    }

    /**
     * mSelfCancelled is set before cancel() so that the error callback raised by the cancel is
     * already filtered out when it arrives.
     */
    private void stopListeningToFingerprint(boolean useSamsungPass) {
        mSelfCancelled = true;
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    private void showAuthenticationErrorMessage(CharSequence errString) {
        showErrorIndefinitely(errString);
        mCallback.onError(1600L);
    }

    /**
     * Public, so callers can also force the success state. Removing the pending reset keeps a
     * recent error's timer from replacing the success text; null entries in the views array are
     * skipped.
     */
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.abortListening = true;
        mFingerprintStatusText.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageDrawable(mFingerprintSuccessIcon);
        mFingerprintStatusText.setTextColor(mSuccessTextColor);
        mFingerprintStatusText.setText(mFingerprintStatusText.getResources().getString(R.string.fingerprint_success));
        for (View v : mViewsToDisable) {
            if (v != null) {
                v.setEnabled(false);
            }
        }
        mCallback.onAuthenticated(1300L);
    }

    private void showError(CharSequence error) {
        showError(error, 1600);
    }

    /**
     * Removing before posting keeps a single pending reset: two failures 1000 apart leave the
     * error shown until 1600 after the second one.
     */
    private void showError(CharSequence error, long toResetDelay) {
        mIcon.setImageDrawable(mFingerprintErrorIcon);
        mFingerprintStatusText.setText(error);
        mFingerprintStatusText.setTextColor(mErrorTextColor);
        mFingerprintStatusText.removeCallbacks(mResetErrorTextRunnable);
        mFingerprintStatusText.postDelayed(mResetErrorTextRunnable, toResetDelay);
    }

    /**
     * Posts no reset, so the error stays until another call changes the icon or text.
     */
    public void showErrorIndefinitely(CharSequence error) {
        mFingerprintStatusText.removeCallbacks(mResetErrorTextRunnable);
        mFingerprintStatusText.setText(error);
        mFingerprintStatusText.setTextColor(mErrorTextColor);
        mIcon.setImageDrawable(mFingerprintErrorIcon);
    }

    /**
     * setCustomUiComponents must be called before build: the default drawables come from mIcon's
     * resources, and the constructor reads the status TextView, so either one left null makes
     * build throw NullPointerException.
     */
    public static class Builder {
        private FingerprintManager mFingerprintManager;
        private Callback mCallback;
        private ImageView mIcon;
        private TextView mFingerprintStatusText;
        private View[] mViewsToDisable;
        /**
         * Package-private; a null field makes build load the matching library drawable.
         */
        Drawable fingerprintIcon, fingerprintErrorIcon, fingerprintSuccessIcon;
        private int successTextColor, errorTextColor;
        private Context context;

        public Builder(FingerprintManager fingerprintManager, Callback callback, Context context) {
            mFingerprintManager = fingerprintManager;
            mCallback = callback;
            this.context = context;
        }

        public Builder setCustomUiComponents(ImageView icon, TextView errorTextView, View[] viewsToDisable) {
            mIcon = icon;
            mFingerprintStatusText = errorTextView;
            mViewsToDisable = viewsToDisable;
            return this;
        }

        private Drawable getFingerprintIcon() {
            return fingerprintIcon == null ? mIcon.getResources().getDrawable(R.drawable.ic_fp_40px, null) : fingerprintIcon;
        }

        private Drawable getFingerprintErrorIcon() {
            return fingerprintErrorIcon == null ? mIcon.getResources().getDrawable(R.drawable.ic_fingerprint_error, null) : fingerprintErrorIcon;
        }

        private Drawable getFingerprintSuccessIcon() {
            return fingerprintSuccessIcon == null ? mIcon.getResources().getDrawable(R.drawable.ic_fingerprint_success, null) : fingerprintSuccessIcon;
        }

        /**
         * Zero means unset, so a color value of 0 given by a caller is also replaced by
         * fp_warning_color.
         */
        private int getErrorTextColor() {
            return errorTextColor == 0 ? context.getResources().getColor(R.color.fp_warning_color) : errorTextColor;
        }

        private int getSuccessTextColor() {
            return successTextColor == 0 ? context.getResources().getColor(R.color.fp_success_color) : successTextColor;
        }

        public FingerprintUiHelper build() {
            // Arguments follow the constructor's positional order: the three drawables, then the
            // error color before the success color.
            return new FingerprintUiHelper(mFingerprintManager, mCallback, mIcon, mFingerprintStatusText, mViewsToDisable, getFingerprintIcon(), getFingerprintErrorIcon(), getFingerprintSuccessIcon(), getErrorTextColor(), getSuccessTextColor());
        }
    }
}
