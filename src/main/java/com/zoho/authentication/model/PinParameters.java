/*
 * Holds the settings for a PIN dialog: length limits, three error-count thresholds, the dialog
 * views, icons, colors and strings. The object is immutable once built and has only getters. The
 * nested Builder rejects out-of-range lengths and negative thresholds and starts from fixed
 * defaults. Views never set are created on demand from the Builder's Context, and icons and colors
 * left unset are loaded from library resources. At build time an empty setup-confirmation title
 * falls back to the dialog title.
 */
package com.zoho.authentication.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.authentication.R;

import java.io.Serializable;

/**
 * No setters exist, so every value is fixed at construction.
 */
public class PinParameters implements Serializable {
    private TextView cancelButton, secondDialogButton, mPinStatusText, errorText;
    private EditText passwordField;
    private String dialogTitle;
    private String pinSetupConfirmationDialogTitle;
    private String pinPromptText;
    private String pinConfirmationText;
    private ImageView imageView;
    private Drawable successIcon, errorIcon;
    private int successTextColor, errorTextColor;
    private int minPinLength, maxPinLength;
    /**
     * Three separate limits on PIN entry errors, stored exactly as the Builder passed them.
     */
    private int pinMaxAllowdErrorWithoutWarning, pinMaxAllowedErrorWithWarning, pinMaxAllowedErrorWithTimeoutWarning;

    /**
     * Performs no validation; the range checks live only in the Builder's setters.
     */
    public PinParameters(int minPinLength,
                         int maxPinLength,
                         int pinMaxAllowdErrorWithoutWarning,
                         int pinMaxAllowedErrorWithWarning,
                         int pinMaxAllowedErrorWithTimeoutWarning, TextView cancelButton,
                         TextView secondDialogButton,
                         EditText passwordField,
                         TextView mPinStatusText,
                         ImageView imageView,
                         TextView errorText,
                         Drawable successIcon,
                         Drawable errorIcon, int successTextColor, int errorTextColor, String dialogTitle, String pinSetupConfirmationDialogTitle, String pinPromptText, String pinConfirmationText) {
        this.minPinLength = minPinLength;
        this.maxPinLength = maxPinLength;
        this.pinMaxAllowdErrorWithoutWarning = pinMaxAllowdErrorWithoutWarning;
        this.pinMaxAllowedErrorWithWarning = pinMaxAllowedErrorWithWarning;
        this.pinMaxAllowedErrorWithTimeoutWarning = pinMaxAllowedErrorWithTimeoutWarning;
        this.cancelButton = cancelButton;
        this.secondDialogButton = secondDialogButton;
        this.passwordField = passwordField;
        this.mPinStatusText = mPinStatusText;
        this.imageView = imageView;
        this.errorText = errorText;
        this.successIcon = successIcon;
        this.errorIcon = errorIcon;
        this.successTextColor = successTextColor;
        this.errorTextColor = errorTextColor;
        this.dialogTitle = dialogTitle;
        this.pinSetupConfirmationDialogTitle = pinSetupConfirmationDialogTitle;
        this.pinConfirmationText = pinConfirmationText;
        this.pinPromptText = pinPromptText;
    }

    public int getMinPinLength() {
        return minPinLength;
    }

    public int getMaxPinLength() {
        return maxPinLength;
    }

    public int getPinMaxAllowdErrorWithoutWarning() {
        return pinMaxAllowdErrorWithoutWarning;
    }

    public int getPinMaxAllowedErrorWithWarning() {
        return pinMaxAllowedErrorWithWarning;
    }

    public int getPinMaxAllowedErrorWithTimeoutWarning() {
        return pinMaxAllowedErrorWithTimeoutWarning;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getSecondDialogButton() {
        return secondDialogButton;
    }

    public EditText getPasswordField() {
        return passwordField;
    }

    /**
     * The getter name keeps the field's m prefix as it stands.
     */
    public TextView getmPinStatusText() {
        return mPinStatusText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getErrorText() {
        return errorText;
    }

    public Drawable getSuccessIcon() {
        return successIcon;
    }

    public Drawable getErrorIcon() {
        return errorIcon;
    }

    public int getSuccessTextColor() {
        return successTextColor;
    }

    public int getErrorTextColor() {
        return errorTextColor;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getPinPromptText() {
        return pinPromptText;
    }

    public String getPinConfirmationText() {
        return pinConfirmationText;
    }

    public String getPinSetupConfirmationDialogTitle() {
        return pinSetupConfirmationDialogTitle;
    }

    /**
     * Starting defaults: PIN length from 4 to 17, one error allowed without warning, zero for both
     * other limits, and empty strings for all titles and texts.
     */
    public static class Builder {
        private TextView cancelButton, secondDialogButton, errorText, pinStatusText;
        private EditText passwordField;
        private ImageView imageView;
        private Drawable fingerprintErrorIconDrawable, fingerprintSuccessIconDrawable;
        private int successTextColor, errorTextColor;
        private int minPinLength = 4;
        private int maxPinLength = 17;
        private int maxAllowedPinErrorWithoutWarning = 1;
        private int maxAllowedPinErrorWithWarning = 0;
        private int maxAllowedPinErrorWithTimeoutWarning = 0;
        /**
         * Empty rather than null, so the isEmpty check in build works unless a setter stores null.
         */
        private String dialogTitle = "";
        private String pinSetupConfirmationDialogTitle = "";
        private String pinPromptText = "";
        private String pinConfirmationText = "";

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Both bounds are checked before either is stored, so a rejected call leaves the earlier
         * values. For example, (1, 17) is accepted, while (6, 4) and (0, 5) throw.
         */
        public Builder setPinLength(int minPinLength, int maxPinLength) {
            if (minPinLength < 1 || maxPinLength > 17 || minPinLength > maxPinLength) {
                throw new IllegalArgumentException("Invalid pin length. Note( 0 < minPinLength <= maxPinLength <= 17 )");
            }
            this.maxPinLength = maxPinLength;
            this.minPinLength = minPinLength;
            return this;
        }

        /**
         * Zero is allowed here and in the next two setters; only negative values throw.
         */
        public Builder setMaxAllowedPinErrorWithoutWarning(int maxAllowedPinErrorWithoutWarning) {
            if (maxAllowedPinErrorWithoutWarning < 0) {
                throw new IllegalArgumentException("Invalid maxAllowedPinErrorWithoutWarning, it cannot be negative");
            }
            this.maxAllowedPinErrorWithoutWarning = maxAllowedPinErrorWithoutWarning;
            return this;
        }

        public Builder setMaxAllowedPinErrorWithWarning(int maxAllowedPinErrorWithWarning) {
            if (maxAllowedPinErrorWithWarning < 0) {
                throw new IllegalArgumentException("Invalid maxAllowedPinErrorWithWarning, it cannot be negative");
            }
            this.maxAllowedPinErrorWithWarning = maxAllowedPinErrorWithWarning;
            return this;
        }

        public Builder setMaxAllowedPinErrorWithTimeoutWarning(int maxAllowedPinErrorWithTimeoutWarning) {
            if (maxAllowedPinErrorWithTimeoutWarning < 0) {
                throw new IllegalArgumentException("Invalid maxAllowedPinErrorWithTimeoutWarning, it cannot be negative");
            }
            this.maxAllowedPinErrorWithTimeoutWarning = maxAllowedPinErrorWithTimeoutWarning;
            return this;
        }

        /**
         * Unlike the other view getters this one is public. It creates the view on first call and
         * caches it, so build and any earlier caller receive the same TextView.
         */
        public TextView getCancelButton() {
            if (cancelButton == null) {
                cancelButton = new TextView(context);
            }
            return cancelButton;
        }

        private TextView getSecondDialogButton() {
            if (secondDialogButton == null) {
                secondDialogButton = new TextView(context);
            }
            return secondDialogButton;
        }

        private EditText getPasswordField() {
            if (passwordField == null) {
                passwordField = new EditText(context);
            }
            return passwordField;
        }

        private TextView getPinStatusText() {
            if (pinStatusText == null) {
                pinStatusText = new TextView(context);
            }
            return pinStatusText;
        }

        private ImageView getImageView() {
            if (imageView == null) {
                imageView = new ImageView(context);
            }
            return imageView;
        }

        private TextView getErrorText() {
            if (errorText == null) {
                errorText = new TextView(context);
            }
            return errorText;
        }

        /**
         * A null drawable selects the library resource, loaded with a null theme.
         */
        private Drawable getErrorIcon() {
            return fingerprintErrorIconDrawable == null ? context.getResources().getDrawable(R.drawable.ic_fingerprint_error, null) : fingerprintErrorIconDrawable;
        }

        private Drawable getSuccessIcon() {
            return fingerprintSuccessIconDrawable == null ? context.getResources().getDrawable(R.drawable.ic_fingerprint_success, null) : fingerprintSuccessIconDrawable;
        }

        /**
         * Zero means unset here too, so these colors fall back to fp_warning_color and
         * fp_success_color.
         */
        private int getErrorTextColor() {
            return errorTextColor == 0 ? context.getResources().getColor(R.color.fp_warning_color) : errorTextColor;
        }

        private int getSuccessTextColor() {
            return successTextColor == 0 ? context.getResources().getColor(R.color.fp_success_color) : successTextColor;
        }

        public Builder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        /**
         * Passing null makes build throw NullPointerException, because build calls isEmpty on this
         * field.
         */
        public Builder setPinSetupConfirmationDialogTitle(String pinSetupConfirmationDialogTitle) {
            this.pinSetupConfirmationDialogTitle = pinSetupConfirmationDialogTitle;
            return this;
        }

        public Builder setPinPromptText(String pinPromptText) {
            this.pinPromptText = pinPromptText;
            return this;
        }

        public PinParameters build() {
            PinParameters pinParameters;
            // For example, with dialogTitle "Set PIN" and an empty confirmation title, the
            // confirmation dialog also shows "Set PIN".
            String pinSetupConfirmationDialogTitle = this.pinSetupConfirmationDialogTitle.isEmpty() ? dialogTitle : this.pinSetupConfirmationDialogTitle;
            // Positional arguments must match the constructor: the success icon and color come
            // before the error icon and color here, which is the reverse of FingerprintUiHelper's
            // order.
            pinParameters = new PinParameters(minPinLength, maxPinLength, maxAllowedPinErrorWithoutWarning, maxAllowedPinErrorWithWarning, maxAllowedPinErrorWithTimeoutWarning, getCancelButton(), getSecondDialogButton(), getPasswordField(), getPinStatusText(), getImageView(), getErrorText(), getSuccessIcon(), getErrorIcon(), getSuccessTextColor(), getErrorTextColor(), dialogTitle, pinSetupConfirmationDialogTitle, pinPromptText, pinConfirmationText);
            return pinParameters;
        }

    }
}
