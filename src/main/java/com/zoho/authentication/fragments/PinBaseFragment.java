/*
 * Shows a PIN dialog that either sets up a new PIN in two steps (enter, then re-enter to confirm)
 * or checks an entered PIN against a salted hash kept in PersistenceUtil. The host activity is
 * cast to Callback in onAttach and receives the new PIN, the accepted PIN or an error. setStage
 * and setPersistence must be called before onCreate, because in LOGIN stage onCreate reads length
 * limits, error thresholds and the lockout timestamp from persistence; other stages take them from
 * the PinParameters built in onCreateView. Views come from the default layout or, when
 * getCustomPinView returns a view, from the PinParameters getters, and every later step works only
 * through the shared view fields. Wrong login attempts are counted in persistence and escalate
 * from plain errors to warnings, then to a timed lockout with a growing wait, and finally to
 * invalidation.
 */
package com.zoho.authentication.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.authentication.R;
import com.zoho.authentication.activities.AuthenticationActivity;
import com.zoho.authentication.interfaces.PinUi;
import com.zoho.authentication.model.PinParameters;
import com.zoho.authentication.util.EncryptionUtil;
import com.zoho.authentication.util.ErrorCode;
import com.zoho.authentication.util.PersistenceUtil;
import com.zoho.authentication.util.Util;
import com.zoho.authentication.views.PinEditText;

import java.io.Serializable;

public abstract class PinBaseFragment extends DialogFragment implements Serializable,PinUi{

    /**
     * Runs the visible lockout countdown; cancelled before a new one replaces it and in onDestroy
     * so ticks stop touching views.
     */
    private CountDownTimer mCountDownTimer;
    private PinParameters mPinParameters;
    /**
     * Length and error limits: in LOGIN stage read from persistence (defaults 4, 17, 3, 2, 1),
     * otherwise copied from PinParameters by setupPinParameters.
     */
    private int mMinPinLength;
    private int mMaxPinLength;
    private int mMaxAllowedPinErrorWithoutWarning;
    private int mMaxAllowedPinErrorWithWarning;
    private int mMaxAllowedPinErrorWithTimeoutWarning;
    private int requestCode;
    /**
     * Wall-clock milliseconds until which login is blocked; 0 means no lockout. Kept in step with
     * the persisted copy by setPinLockoutTimeStamp.
     */
    private long pinLockoutTimeStamp = 0;
    /**
     * False only while a lockout countdown runs, which stops the text watcher from enabling the
     * login button until onFinish sets it back.
     */
    private boolean istimeOutComplete=true;
    /**
     * Set after a successful PIN setup; the key listener then consumes DEL so the accepted entry
     * cannot be edited.
     */
    private boolean shouldDisableDeleteInSoftKeyBoard;
    private boolean isLogin;

    public enum Stage {
        LOGIN,
        SIGN_UP,
        SIGN_UP_CONFIRMATION
    }

    private Activity mActivity;
    private Callback mCallback;
    /**
     * True when the bundled layout was inflated; setDialogTitle uses it to choose between mTitle
     * and the dialog's own title.
     */
    private boolean isDefaultUi;
    /**
     * Mirrors the secondary button's enabled state; doOnSecondaryButtonClick checks this flag, so
     * keyboard submit actions obey it as well as clicks.
     */
    private boolean isSecondaryButtonEnabled;
    private TextView mTitle;
    private TextView mCancelButton;
    /**
     * In a custom UI this view may be an EditText; every update then writes the hint instead of
     * the text.
     */
    private TextView mPinRequestDescription;
    private TextView mSecondDialogButton;
    private TextView mPinErrorText;
    private EditText mPassword;
    private PersistenceUtil mPersistenceUtil;
    private ImageView mIcon;
    /**
     * First PIN entry, held from SIGN_UP until SIGN_UP_CONFIRMATION compares against it; cleared
     * after a match.
     */
    private String pinTemp = null;
    private Stage mStage = Stage.SIGN_UP;
    private InputMethodManager mInputMethodManager;
    /**
     * Posted 500 ms after focus is requested in updateStage to bring up the soft keyboard for the
     * PIN field.
     */
    private final Runnable mShowKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            mInputMethodManager.showSoftInput(mPassword, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields (stage, pinTemp, counters, timer) across
        // configuration changes, which pairs with onDestroyView skipping finish() during such a
        // change.
        setRetainInstance(true);
        mInputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Login limits come from persistence instead of PinParameters, so mPersistenceUtil must
        // already be set; mCallback is set because onAttach runs before onCreate.
        if(mStage == Stage.LOGIN) {
            initializePinParametersFromPreference();
            initialisePinLockoutTimeStamp();
        }
    }

    private void initializePinParametersFromPreference() {
        // Values are stored as strings; each falls back to its default when absent.
        String minPinLength = mPersistenceUtil.getString("minPinLengthExtrasTag","4");
        String maxPinLength = mPersistenceUtil.getString("maxPinLengthExtrasTag","17");
        String pinErrorThreshold = mPersistenceUtil.getString("pinErrorCountThresholdExtrasTag","3");
        String pinErrorMax = mPersistenceUtil.getString("pinErrorCountMaxExtrasTag","2");
        String pinErrorTimeoutMax = mPersistenceUtil.getString("pinMaxErrorTimeOutCountAllowed","1");
        try {
            this.mMinPinLength=Integer.parseInt(minPinLength);
            this.mMaxPinLength=Integer.parseInt(maxPinLength);
            this.mMaxAllowedPinErrorWithoutWarning = Integer.parseInt(pinErrorThreshold);
            this.mMaxAllowedPinErrorWithWarning =   Integer.parseInt(pinErrorMax);
            this.mMaxAllowedPinErrorWithTimeoutWarning = Integer.parseInt(pinErrorTimeoutMax);
        }catch (NumberFormatException e){
            // On a bad value the fields parsed before it keep their new values and the rest stay
            // as they were (0 for a fresh fragment); the error goes to the host.
            mCallback.onPinError(ErrorCode.PERSISTENCE_ERROR, "pin parameters invalid", e);
        }


    }

    public void setPersistence(PersistenceUtil persistence){
        this.mPersistenceUtil=persistence;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Throws ClassCastException if the host activity does not implement Callback.
        mCallback = (Callback) mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null result from getCustomPinView selects the bundled layout; any other view selects
        // the custom branch.
        View rootView=getCustomPinView(inflater,container,savedInstanceState);
        if(rootView==null) {
            isDefaultUi = true;
            rootView = inflater.inflate(R.layout.pin_dialog_container, container, false);
            // Both branches build PinParameters; in LOGIN stage setupPinParameters is skipped so
            // the limits loaded from persistence in onCreate are not overwritten.
            mPinParameters = getPinParametersBuilder(new PinParameters.Builder(getActivity())).build();
            if (!(mStage == Stage.LOGIN)) {
                setupPinParameters();
            }
            mTitle = (TextView) rootView.findViewById(R.id.dialogTitle);
            mCancelButton = (Button) rootView.findViewById(R.id.cancel_button);
            mPinRequestDescription = (TextView) rootView.findViewById(R.id.pin_request_description);
            mSecondDialogButton = (Button) rootView.findViewById(R.id.second_dialog_button);
            mPinErrorText = (TextView) rootView.findViewById(R.id.pin_error_text);
            mIcon = (ImageView) rootView.findViewById(R.id.pin_error_icon);
            mPassword = (PinEditText) rootView.findViewById(R.id.password);
            ((PinEditText) mPassword).setBlockBackPress(true);
            mPassword.getBackground().setColorFilter(Util.getColorAccent(getActivity()), PorterDuff.Mode.SRC_ATOP);

            Dialog dialog = getDialog();
            // getDialog returns null when the fragment is not shown as a dialog, so outside-touch
            // and dimming settings are applied only when it is.
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getDialog().getWindow().getAttributes().dimAmount = 0.7f;
            }
        }else{
            mPinParameters = getPinParametersBuilder(new PinParameters.Builder(getActivity())).build();
            if (!(mStage == Stage.LOGIN)) {
                setupPinParameters();
            }
            // Custom UI: all view fields come from PinParameters and must be non-null, because the
            // listeners below use them unconditionally.
            setupPinUiParameters();

        }

        setDialogTitle(mPinParameters.getDialogTitle());
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPassword.setText("");
        // Applies the max-length filter from mMaxPinLength, so the limits must be set before this
        // point.
        setUpmPassword();
        // The button starts disabled here, but updateStage(true) at the end sets both the flag and
        // the button back to enabled.
        isSecondaryButtonEnabled = false;
        mSecondDialogButton.setEnabled(false);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnSecondaryButtonClick();
            }
        });
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard actions 6 and 2 submit like the secondary button; the flag check inside
                // still applies.
                if (actionId == 6 || actionId == 2) {
                    doOnSecondaryButtonClick();
                    return true;
                }
                return false;
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Enables submission once the entry reaches the minimum length; in LOGIN only when
                // no lockout is counting down.
                if (mPassword.getText().toString().length()>= mMinPinLength) {
                    switch (mStage){
                        case SIGN_UP:
                            // A custom EditText description is left alone; only a plain TextView
                            // gets the continue text.
                            if (!(mPinRequestDescription instanceof EditText))
                                mPinRequestDescription.setText(getResources().getString(R.string.continue_to_pin_confirmation_text));
                            isSecondaryButtonEnabled = true;
                            mSecondDialogButton.setEnabled(true);
                            break;
                        case LOGIN:
                            if (istimeOutComplete) {
                                isSecondaryButtonEnabled = true;
                                mSecondDialogButton.setEnabled(true);
                            }
                            break;
                        case SIGN_UP_CONFIRMATION:
                            isSecondaryButtonEnabled = true;
                            mSecondDialogButton.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (mStage){
                        case SIGN_UP:
                            // Empty field shows the stage prompt; a partial entry shows the length
                            // rule, e.g. min 4 and max 4 uses the exact-length string, min 4 and
                            // max 17 the minimum-length string.
                            if(mPassword.getText().toString().length()==0){
                                if (mPinRequestDescription instanceof EditText)
                                    mPinRequestDescription.setHint(mPinParameters.getPinPromptText());
                                else
                                    mPinRequestDescription.setText(mPinParameters.getPinPromptText());

                            }else{
                                if (!(mPinRequestDescription instanceof EditText))
                                    if(mMinPinLength==mMaxPinLength)
                                        mPinRequestDescription.setText(String.format(getResources().getString(R.string.pin_length_description), mMinPinLength));
                                    else
                                        mPinRequestDescription.setText(String.format(getResources().getString(R.string.min_pin_length_description), mMinPinLength));
                            }
                        // SIGN_UP has no break, so after updating the prompt it falls through here
                        // and also disables the button.
                        case LOGIN:
                        case SIGN_UP_CONFIRMATION:
                            isSecondaryButtonEnabled = false;
                            mSecondDialogButton.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.mPassword.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v,int keyCode,KeyEvent event) {
                // Returning true consumes the DEL key once a PIN setup has succeeded; otherwise
                // the event is passed on.
                if(keyCode==KeyEvent.KEYCODE_DEL && PinBaseFragment.this.shouldDisableDeleteInSoftKeyBoard){
                    return true;
                }else{
                    return false;
                }
            }
        });
        // Starts with the message area hidden and empty; updateStage then sets the stage texts,
        // clears the field, schedules the keyboard and in LOGIN may start a lockout countdown.
        setErrorViewVisibility(View.INVISIBLE);
        this.mPinErrorText.setText("");
        updateStage(true);
        return rootView;
    }

    private void setupPinUiParameters() {
        // mTitle is not taken from PinParameters; with isDefaultUi false, setDialogTitle uses the
        // dialog title instead.
        mPassword= mPinParameters.getPasswordField();
        mCancelButton= mPinParameters.getCancelButton();
        mPinRequestDescription= mPinParameters.getmPinStatusText();
        mSecondDialogButton= mPinParameters.getSecondDialogButton();
        mPinErrorText= mPinParameters.getErrorText();
        mIcon= mPinParameters.getImageView();

    }

    private void setupPinParameters() {
        mMinPinLength = mPinParameters.getMinPinLength();
        mMaxPinLength = mPinParameters.getMaxPinLength();
        mMaxAllowedPinErrorWithoutWarning = mPinParameters.getPinMaxAllowdErrorWithoutWarning();
        mMaxAllowedPinErrorWithWarning =  mPinParameters.getPinMaxAllowedErrorWithWarning();
        mMaxAllowedPinErrorWithTimeoutWarning = mPinParameters.getPinMaxAllowedErrorWithTimeoutWarning();

    }

    /**
     * Ignored unless enabled; both buttons are disabled before dispatch so a second tap cannot
     * submit twice. Failure paths re-enable them through updateStage or their own calls, while
     * success paths leave them disabled.
     */
    private void doOnSecondaryButtonClick() {
        if (!isSecondaryButtonEnabled)
            return;

        isSecondaryButtonEnabled = false;
        mCancelButton.setEnabled(false);
        mSecondDialogButton.setEnabled(false);

        switch (mStage){
            case SIGN_UP:
                performSignUp();
                break;
            case SIGN_UP_CONFIRMATION:
                performConfirmation();
                break;
            case LOGIN:
                performLogin();
                break;

        }
    }

    /**
     * Sets the title on the default UI's title view, or on the dialog itself for a custom UI.
     */
    private void setDialogTitle(String title) {
       if(isDefaultUi){
            // An empty or null title hides the title view instead of showing a blank line.
            if(TextUtils.isEmpty(title)){
                this.mTitle.setVisibility(View.GONE);
            }else {
                this.mTitle.setText(title);
            }
        }else{
                Dialog dialog = getDialog();
                if(dialog!=null){
                    dialog.setTitle(title);
                }
        }
    }

    private void setupPasswordMaxLimit(int len){
        // Replaces every existing input filter with this single length filter.
        InputFilter[] filters=new InputFilter[1];
        filters[0]=new InputFilter.LengthFilter(len);
        this.mPassword.setFilters(filters);
    }

    private void setUpmPassword() {
        setupPasswordMaxLimit(this.mMaxPinLength);
        this.mPassword.setTypeface(Typeface.DEFAULT);
        this.mPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Consuming long clicks and refusing to create an action mode keep the selection menu, and
        // with it copy and paste, off the PIN field.
        this.mPassword.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        this.mPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }
    /**
     * Clears and hides the message; showError posts it with a delay and every new message removes
     * the pending one first, so an older timer cannot clear a newer message.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {

        public void run() {
            mPinErrorText.setText("");
            setErrorViewVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onDestroy() {
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing this dialog's view also finishes the hosting activity, except during a
        // configuration change.
        if(!mActivity.isChangingConfigurations()) {
            mActivity.finish();
        }
    }
    public abstract static interface Callback{

         /**
          * Implemented by the host activity; onPinAuthenticated and onNewPinSetup are called 1300
          * ms after the success message appears.
          */
         public abstract void onPinAuthenticated(String pin);
         public abstract void onPinError(ErrorCode errorCode, String errorMessage, Throwable error);
         public abstract void onNewPinSetup(String pin,PinParameters pinParameters);
    }

    private void performConfirmation(){
        // Compares against the entry stored by performSignUp.
        String pinConfirm = this.mPassword.getText().toString();
        if(this.pinTemp.equals(pinConfirm))
        {
            onSuccessfulPinSetup(this.pinTemp);
            this.pinTemp = null;
        }
        else
        {
            // On a mismatch the stage stays SIGN_UP_CONFIRMATION and the typed text is kept (reset
            // false) but fully selected, so the next keystroke replaces it.
            setStage(Stage.SIGN_UP_CONFIRMATION);
            updateStage(false);
            this.mPassword.setSelectAllOnFocus(true);
            this.mPassword.selectAll();
            showError(getResources().getString(R.string.error_text_confirm_pin_doesnt_match), 1600L, true);
        }
    }
    private void performSignUp() {
        String pinConfirm = this.mPassword.getText().toString();
        // Rejected entries keep their text selected and stay in SIGN_UP; accepted ones are stored
        // and the field is cleared for re-entry.
        if(!checkPassword(pinConfirm)) {
            showError(getResources().getString(R.string.pin_not_in_range), 1600L, true);
            this.mPassword.selectAll();
            setStage(Stage.SIGN_UP);
            updateStage(false);
        } else
        {
            this.pinTemp = pinConfirm;
            setStage(Stage.SIGN_UP_CONFIRMATION);
            this.mPassword.setText("");
            updateStage(true);
        }
    }
    private void performLogin() {
        // Both the hash and the salt are required; if either is missing or empty the host gets
        // PERSISTENCE_ERROR and the dialog closes.
        String myPinPrefs = mPersistenceUtil.getString("hashedPinSaveTag",null);
        String saltPref =mPersistenceUtil.getString("saltToHashPinSaveTag",null);
        if(TextUtils.isEmpty(myPinPrefs) || TextUtils.isEmpty(saltPref)){
            mCallback.onPinError(ErrorCode.PERSISTENCE_ERROR, "secret not saved properly to perform login", null);
            dismiss();
            return;
        }

        String encryptedUserPin = this.mPassword.getText().toString();
        // The entry is concatenated with the stored salt, hashed and compared with the stored hash
        // as strings.
        String decipheredPreSavedPin = EncryptionUtil.hashSecret(encryptedUserPin + saltPref);
        if(myPinPrefs.equals(decipheredPreSavedPin)) {
            onSuccessfulAuthentication(encryptedUserPin);

        } else {
            this.mPassword.setText("");
            this.mCancelButton.setEnabled(true);
            // The count is persisted before the thresholds are checked, so a restart keeps the
            // escalation. With the defaults 3, 2, 1: failures 1 to 3 show a plain error, failures
            // 4 and 5 warn with 3 and 2 attempts remaining, failure 6 starts a lockout, and
            // failure 7 invalidates.
            int wrongPinAttemptCount = incrementWrongPinAttemptCount();
            if ((wrongPinAttemptCount-1) < mMaxAllowedPinErrorWithoutWarning) {
                showError(getResources().getString(R.string.error_login_pin_incorrect_message), 1600L, true);
            } else if ((wrongPinAttemptCount-1) < (mMaxAllowedPinErrorWithoutWarning + mMaxAllowedPinErrorWithWarning)) {
                // Attempts left, counting the one allowed after the lockout, e.g. defaults and
                // count 4 give (3 + 1) + 2 + 1 - 4 = 3.
                int remainingAttemptCount = (mMaxAllowedPinErrorWithoutWarning + 1) + mMaxAllowedPinErrorWithWarning + mMaxAllowedPinErrorWithTimeoutWarning - wrongPinAttemptCount;
                if(remainingAttemptCount == 1) {
                    // A delay of -1 keeps the last-attempt message until another message replaces
                    // it.
                    showError(getString(R.string.error_login_pin_incorrect_message) + " " + getResources().getString(R.string.error_pin_wrong_last_attempt), -1L, true);
                } else {
                    showError(getString(R.string.error_login_pin_incorrect_message)+ " "  + String.format(getResources().getString(R.string.error_wait_time_display_text), Integer.valueOf(remainingAttemptCount)), 1600L, true);
                }
            } else if ((wrongPinAttemptCount-1) >= (mMaxAllowedPinErrorWithoutWarning + mMaxAllowedPinErrorWithWarning + mMaxAllowedPinErrorWithTimeoutWarning)) {
                invalidatePinAuthentication();
            }else {
                // Lockout branch: the new wait is stored and added to the current time, and
                // updateStage(true) starts the countdown from that timestamp.
                long millSecs = incrementWaitTimeExponentially();
                setPinLockoutTimeStamp(System.currentTimeMillis() + millSecs);
                updateStage(true);
            }
        }
    }

    private void invalidatePinAuthentication() {
        ((AuthenticationActivity)getActivity()).setNoSecondaryLogin();
        this.mPassword.setEnabled(false);
        setupErrorText();
        // Cancelling the pending clear leaves the current message showing, and the cancel button
        // is relabelled as the only remaining action.
        mPinErrorText.removeCallbacks(mResetErrorTextRunnable);
        mCancelButton.setText(getResources().getString(R.string.ok_text_to_cancel_disabled_pin_dialog_box));
        isSecondaryButtonEnabled=false;
        mSecondDialogButton.setEnabled(false);
        onPinInvalidated();
    }

    /**
     * Called last by invalidatePinAuthentication; subclasses can override it to replace the
     * default PIN_INVALIDATED report.
     */
    protected void onPinInvalidated() {
        mCallback.onPinError(ErrorCode.PIN_INVALIDATED, getResources().getString(R.string.error_message_on_pin_login_invalidation), null);
    }

    private long getPinLockoutTimeStamp() {
        return pinLockoutTimeStamp;
    }

    private void setPinLockoutTimeStamp(long pinLockoutTimeStamp) {
        // Persisted so a lockout survives the process ending; initialisePinLockoutTimeStamp reads
        // it back in LOGIN stage.
        mPersistenceUtil.putString("pinLockoutTimeStampSaveTag",""+pinLockoutTimeStamp);
        this.pinLockoutTimeStamp = pinLockoutTimeStamp;
    }

    private void initialisePinLockoutTimeStamp() {
        String lockoutTimeStamp = mPersistenceUtil.getString("pinLockoutTimeStampSaveTag", null);
        long tStamp = 0L;
        // Missing or unparsable values give 0, and negatives are clamped to 0; both mean no
        // lockout.
        if(!TextUtils.isEmpty(lockoutTimeStamp)){
            try {
                tStamp = Long.parseLong(lockoutTimeStamp);
                if(tStamp < 0) {
                    tStamp = 0L;
                }
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        this.pinLockoutTimeStamp = tStamp;
    }

    private long getWaitTimeOut() {
        String pinTimeoutString = mPersistenceUtil.getString("failurePinWaitTimeoutSaveTag", null);
        // With nothing stored the base wait is 15000 ms; a stored value below 1 or an unparsable
        // one also gives 15000.
        long waitTimeBeforeTimeout = 15000L;
        if(!TextUtils.isEmpty(pinTimeoutString)){
            try {
                waitTimeBeforeTimeout = Long.parseLong(pinTimeoutString);
                if(waitTimeBeforeTimeout < 1) {
                    waitTimeBeforeTimeout = 15000L;
                }
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return waitTimeBeforeTimeout;
    }

    // Doubles the lockout wait, with a few fixed steps, and persists the new value.
    private long incrementWaitTimeExponentially() {
        long oldTimeOut = getWaitTimeOut();
        long timeOutInMillis;
        // The result replaces the stored wait, so each lockout starts from the previous one:
        // 15000, 30000, 60000, 120000, then 300000, 600000, 1200000, then 1800000, 3600000, and so
        // on, with 28800000 stepping to 43200000.
        if(oldTimeOut == 120000L) {
            timeOutInMillis = 300000L;
        } else if(oldTimeOut == 1200000L) {
            timeOutInMillis = 1800000L;
        } else if(oldTimeOut == 28800000L) {
            timeOutInMillis = 43200000L;
        } else {
            timeOutInMillis = oldTimeOut * 2L;
        }

        mPersistenceUtil.putString("failurePinWaitTimeoutSaveTag", "" + timeOutInMillis);
        return timeOutInMillis;
    }

    private int getWrongPinAttemptCount() {
        // Missing, unparsable or negative counts read as 0.
        String failurePinCountStr = mPersistenceUtil.getString("failurePinCountSaveTag", null);
        int failurePinCount = 0;
        if(!TextUtils.isEmpty(failurePinCountStr)){
            try {
                failurePinCount = Integer.parseInt(failurePinCountStr);
                if(failurePinCount < 0) {
                    failurePinCount = 0;
                }
            } catch(NumberFormatException ex) {
                ex.printStackTrace();
            }

        }
        return failurePinCount;
    }

    private int incrementWrongPinAttemptCount() {
        int failurePinCount = getWrongPinAttemptCount();
        ++failurePinCount;
        mPersistenceUtil.putString("failurePinCountSaveTag", failurePinCount + "");
        return failurePinCount;
    }

    public void setStage(Stage stage) {
        this.mStage = stage;
    }

    private boolean checkPassword(String pass) {
        // Needs at least mMinPinLength characters after trimming and must parse as a long, so
        // "0042" passes and "12a4" fails; the max length is enforced only by the input filter.
        if (pass == null || pass.trim().length() < mMinPinLength)
            return false;

        try {
            Long.parseLong(pass);
        } catch (NumberFormatException ignored) {
            return false;
        }
        return true;
    }

    private void updateStage(boolean reset) {
        // Each call restores the cancel label and enables both buttons, whatever state the
        // previous step left them in.
        this.mCancelButton.setText(getResources().getString(R.string.cancel_button_text));
        this.mCancelButton.setEnabled(true);
        this.isSecondaryButtonEnabled = true;
        this.mSecondDialogButton.setEnabled(true);
        if(reset){
            this.mPassword.setText("");
        }
        this.mPassword.requestFocus();
        // Only a plain TextView description is forced visible; a custom EditText keeps its own
        // visibility.
        if(!(mPinRequestDescription instanceof EditText))
            mPinRequestDescription.setVisibility(View.VISIBLE);
        switch (mStage) {
            case SIGN_UP:
                this.mPassword.postDelayed(mShowKeyboardRunnable, 500L);
                if(mPinRequestDescription instanceof EditText){
                    mPinRequestDescription.setHint(this.mPinParameters.getPinPromptText());
                }else
                    mPinRequestDescription.setText(this.mPinParameters.getPinPromptText());
                this.mSecondDialogButton.setText(getResources().getString(R.string.signup_next_button_text));
                break;
            case SIGN_UP_CONFIRMATION:
                this.mPassword.requestFocus();
                setDialogTitle(this.mPinParameters.getPinSetupConfirmationDialogTitle());
                if(mPinRequestDescription instanceof EditText){
                    mPinRequestDescription.setHint(this.mPinParameters.getPinConfirmationText());
                }else
                    mPinRequestDescription.setText(this.mPinParameters.getPinConfirmationText());
                this.mSecondDialogButton.setText(getResources().getString(R.string.pin_setup_confirmation_button_text));
                break;
            case LOGIN:
                this.mPassword.postDelayed(mShowKeyboardRunnable, 500L);
                if(mPinRequestDescription instanceof EditText){
                    mPinRequestDescription.setHint(this.mPinParameters.getPinPromptText());
                }else
                    mPinRequestDescription.setText(this.mPinParameters.getPinPromptText());
                // The login label is set only if the button has no text, so text already on a
                // custom button is kept.
                if(mSecondDialogButton.getText().toString().isEmpty())
                    mSecondDialogButton.setText(getResources().getString(R.string.login_button_text));
                final long currTime = System.currentTimeMillis();
                // Computed once from the persisted count, e.g. defaults with 6 failures give 7 - 6
                // = 1; the countdown callbacks use this captured value.
                final int attemptsRemaining = (mMaxAllowedPinErrorWithoutWarning + 1) + mMaxAllowedPinErrorWithWarning + mMaxAllowedPinErrorWithTimeoutWarning - getWrongPinAttemptCount();
                // A lockout is active when now is before the stored timestamp; this is also
                // checked on every fresh LOGIN dialog, so a saved lockout resumes after a restart.
                if(currTime < getPinLockoutTimeStamp()) {
                    istimeOutComplete=false;
                    if(mPinRequestDescription instanceof EditText){
                        mPinRequestDescription.setHint(getResources().getString(R.string.wait_hint));
                    }else
                        mPinRequestDescription.setText(getResources().getString(R.string.wait_hint));
                    long timeRemaining = getPinLockoutTimeStamp() - currTime;
                    setupErrorText();
                    mPinErrorText.removeCallbacks(mResetErrorTextRunnable);
                    setErrorViewVisibility(View.VISIBLE);
                    if(mCountDownTimer!=null) {
                        mCountDownTimer.cancel();
                    }
                    // Ticks each second over the remaining time; each tick rewrites the message
                    // with the formatted wait.
                    mCountDownTimer= new CountDownTimer(timeRemaining, 1000L) {
                        public void onTick(long l) {
                            String waitTime = getWaitTimeString(l);
                            if(attemptsRemaining == 1) {
                                PinBaseFragment.this.mPinErrorText.setText(PinBaseFragment.this.getString(R.string.error_login_pin_incorrect_message)+ " "  + PinBaseFragment.this.getString(R.string.error_pin_wrong_last_attempt) + "\n" + String.format(PinBaseFragment.this.getResources().getString(R.string.display_error_wait_time), waitTime));
                            }else{
                                PinBaseFragment.this.mPinErrorText.setText(PinBaseFragment.this.getString(R.string.error_login_pin_incorrect_message)+ " " + String.format(PinBaseFragment.this.getResources().getString(R.string.error_wait_time_display_text), attemptsRemaining) + "\n" + String.format(PinBaseFragment.this.getResources().getString(R.string.display_error_wait_time), waitTime));
                            }
                        }

                        public void onFinish() {

                            // With one attempt left the last-attempt warning stays up with no
                            // auto-clear; otherwise the message area is hidden.
                            if(attemptsRemaining == 1) {
                                showError(getResources().getString(R.string.error_pin_wrong_last_attempt), -1L, true);
                            } else {
                                setErrorViewVisibility(View.INVISIBLE);
                            }
                            if(mPinRequestDescription instanceof EditText)
                                mPinRequestDescription.setHint(mPinParameters.getPinPromptText());
                            else
                                mPinRequestDescription.setText(mPinParameters.getPinPromptText());
                            istimeOutComplete=true;
                            // The button comes back only if enough digits were typed during the
                            // wait; otherwise the text watcher enables it later.
                            if(PinBaseFragment.this.mPassword.getText().toString().length()>=mMinPinLength) {
                                isSecondaryButtonEnabled = true;
                                mSecondDialogButton.setEnabled(true);
                            }
                        }
                    }.start();
                }else if(attemptsRemaining == 1) {
                    showError(getResources().getString(R.string.error_pin_wrong_last_attempt), -1L, true);
                }
                break;
            default:
                break;
        }
    }

    private String getWaitTimeString(long mWaitTimeRemaining) {
        long hours;
        final long days;
        StringBuilder displayStringBuilder;
        long minutes;
        // Splits milliseconds into parts, e.g. 3723000 ms gives 0 days, 1 hour, 2 minutes and 3
        // seconds; 90061000 ms gives 1 day, 1 hour, 1 minute, 1 second.
        long sec = (mWaitTimeRemaining/1000)%60;
        long toMinutes = mWaitTimeRemaining/1000/60;
        minutes = toMinutes%60;
        long toHours = toMinutes/60;
        hours = toHours%24;
        long toDays = toHours/24;
        days = toDays;
        displayStringBuilder = new StringBuilder();
        // Zero days, hours or minutes are left out, but seconds are always appended, so 5000 ms
        // shows only the seconds part.
        if(days > 0) {
            displayStringBuilder.append(days);
            displayStringBuilder.append(PinBaseFragment.this.getResources().getString(R.string.wait_time_days_string));
        }
        if(hours > 0) {
            displayStringBuilder.append(hours);
            displayStringBuilder.append(PinBaseFragment.this.getResources().getString(R.string.wait_time_hours_string));
        }
        if(minutes > 0) {
            displayStringBuilder.append(minutes);
            displayStringBuilder.append(PinBaseFragment.this.getResources().getString(R.string.wait_time_minutes_string));
        }
        displayStringBuilder.append(sec);
        displayStringBuilder.append(PinBaseFragment.this.getResources().getString(R.string.wait_time_seconds_string));

        return displayStringBuilder.toString();
    }

    private void showError(CharSequence errorMessage, long delay, boolean shakeItByUsingAnimation) {
        if(shakeItByUsingAnimation){
            // Shakes the PIN field when asked; every call site in this class asks for it.
            final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mPassword.startAnimation(shake);
        }
        setupErrorText();
        this.mPinErrorText.setText(errorMessage);
        this.mPinErrorText.removeCallbacks(mResetErrorTextRunnable);
        setErrorViewVisibility(View.VISIBLE);
        // Only a positive delay schedules the auto-clear; -1 keeps the message until the next one
        // replaces it.
        if(delay > 0L) {
            this.mPinErrorText.postDelayed(mResetErrorTextRunnable, delay);
        }
    }
    private void setupErrorText(){
        // Errors and successes share the same text and icon views; only the icon and text color
        // from PinParameters differ.
        this.mIcon.setImageDrawable(this.mPinParameters.getErrorIcon());
        this.mPinErrorText.setTextColor(this.mPinParameters.getErrorTextColor());
    }
    private void setupSuccessText(){
        this.mIcon.setImageDrawable(this.mPinParameters.getSuccessIcon());
        this.mPinErrorText.setTextColor(this.mPinParameters.getSuccessTextColor());
    }
    private void onSuccessfulPinSetup(final String newPin) {
        // The length filter is narrowed to the PIN's own length and DEL is blocked, so the field
        // cannot change during the 1300 ms before it is disabled and the host is called.
        shouldDisableDeleteInSoftKeyBoard=true;
        setupPasswordMaxLimit(newPin.length());
        setupSuccessText();
        mPinErrorText.removeCallbacks(mResetErrorTextRunnable);
        this.mPinErrorText.setText(getResources().getString(R.string.pin_successfuly_configured_message));
        setErrorViewVisibility(View.VISIBLE);

        mIcon.postDelayed(new Runnable() {
            public void run() {
                PinBaseFragment.this.mPassword.setEnabled(false);
                mCallback.onNewPinSetup(newPin,mPinParameters);

            }
        }, 1300L);
    }

    private void onSuccessfulAuthentication(final String pin) {
        mPinErrorText.removeCallbacks(mResetErrorTextRunnable);
        setupSuccessText();
        this.mPinErrorText.setText(getResources().getString(R.string.pin_verification_success_text));
        setErrorViewVisibility(View.VISIBLE);
        // Caps the field at the accepted PIN's length before the delayed disable and callback;
        // unlike setup, DEL stays allowed.
        setupPasswordMaxLimit(pin.length());
        mIcon.postDelayed(new Runnable() {

            public void run() {
                PinBaseFragment.this.mPassword.setEnabled(false);
                PinBaseFragment.this.mCallback.onPinAuthenticated(pin);
            }
        }, 1300L);
    }

    private void setErrorViewVisibility(int visibility) {
        // The message and icon always change visibility together; only the order differs between
        // showing and hiding.
        if(visibility==View.VISIBLE) {
            this.mPinErrorText.setVisibility(visibility);
            this.mIcon.setVisibility(visibility);
        }else{
            this.mIcon.setVisibility(visibility);
            this.mPinErrorText.setVisibility(visibility);
        }
    }

    public void setCustomAnimations(FragmentTransaction transaction) {
        // Uses the standard fragment close transition on the given transaction.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    public void setBackgroundActivityTheme(Activity mActivity) {
        // Applies the transparent theme to the activity passed in; the parameter shadows the field
        // of the same name.
        mActivity.setTheme(R.style.Theme_AppAuthenticator_Transparent);
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isShowAsDialog() {
        // Always true for this class.
        return true;
    }
}
