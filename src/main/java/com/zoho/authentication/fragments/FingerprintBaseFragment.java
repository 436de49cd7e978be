/*
 * Abstract android.app.DialogFragment that shows a fingerprint prompt and hands sensor handling to
 * a FingerprintUiHelper built in onCreateView. The prompt uses the view a subclass returns from
 * onCreateCustomView, or a default inflated layout when that view is null. setParameters must be
 * called before the view is created, and the host activity must implement the nested Callback,
 * because onAttach casts it to that type. Listening starts in onResume and stops in onPause. When
 * the helper reports success or an error, a runnable is posted after the given delay to notify the
 * activity and dismiss, and a back press runs that pending runnable at once.
 */
package com.zoho.authentication.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.authentication.R;
import com.zoho.authentication.interfaces.FingerprintUi;

import java.io.Serializable;

public abstract class FingerprintBaseFragment extends DialogFragment
        implements FingerprintUi, FingerprintUiHelper.Callback, Serializable {

    /**
     * Built in onCreateView on both branches; onResume and onPause dereference it, so they depend
     * on the view having been created first.
     */
    private FingerprintUiHelper mFingerprintUiHelper;

    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that ran onCreate; it carries the delayed success and error runnables.
     */
    private Handler handler;

    /**
     * True only when the subclass returned no view; it stops onCreateView from setting the dialog
     * title, which the default layout shows in its own TextView.
     */
    private boolean isDefaultUi;

    /**
     * Each flag marks that a delayed result runnable was posted, so that onBackPressed can deliver
     * that result early; onBackPressed clears the flag when it does so.
     */
    private boolean isAuthenticationFailed;
    private boolean isAuthenticationSucceded;

    private int requestCode;

    /**
     * True from onSaveInstanceState until onViewStateRestored or onResume. While it is set, the
     * result runnables still notify the callback but skip dismiss, because committing a
     * DialogFragment dismissal after state is saved throws IllegalStateException.
     */
    private boolean isOnSavedInstanceStateCalled;

    /**
     * Passed to startListening on every resume; it keeps its default of null unless setParameters
     * supplied one.
     */
    private FingerprintManager.CryptoObject mCryptoObject;

    private FingerprintManager mFingerPrintManager;

    /**
     * Kept from onAttach so that onDestroyView can finish the host activity.
     */
    private Activity mActivity;

    private boolean isLogin;

    /**
     * The attached activity cast to Callback; an activity that does not implement it makes
     * onAttach throw ClassCastException.
     */
    private Callback mCallback;

    /**
     * Must run before onCreateView, which hands the manager to the helper builder. Because
     * onCreate sets setRetainInstance, both values survive a configuration change along with the
     * fragment.
     */
    public void setParameters(FingerprintManager fingerPrintManager, FingerprintManager.CryptoObject cryptoObject) {
        this.mCryptoObject = cryptoObject;
        this.mFingerPrintManager = fingerPrintManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields, including the crypto object and handler, when
        // the activity is recreated, instead of building a new fragment.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_NoActionBar);
        handler = new Handler();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null return from the subclass hook selects the default layout; any other view is used
        // as given, with a helper that gets no custom UI components here.
        View view = onCreateCustomView(inflater, container, savedInstanceState);
        if (view == null) {
            isDefaultUi = true;
            view = getDefaultFingerprintUi(inflater, container);
            // getDialog is null when the fragment is not shown as a dialog, so these settings
            // apply only to a shown dialog: touches outside do not cancel it, and a dim amount of
            // 0.7 darkens the content behind it.
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getDialog().getWindow().getAttributes().dimAmount = 0.7f;
            }
        } else {
            FingerprintUiHelper.Builder helperBuilder = new FingerprintUiHelper.Builder(mFingerPrintManager, this, getActivity());
            mFingerprintUiHelper = getFingerprintUiHelperBuilder(helperBuilder).build();
        }

        // isShowAsDialog defaults to true; a subclass that overrides it to return false gets its
        // view embedded in the activity instead of shown as a dialog.
        if (isShowAsDialog()) {
            setShowsDialog(true);
            // The dialog title is set only for a custom view, because the default layout shows the
            // title in its own TextView.
            if (!isDefaultUi) {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.setTitle(setDialogTitle());
                }
            }
        } else {
            setShowsDialog(false);
        }

        // When fingerprint authentication is not available, the view is still returned, and the
        // helper shows an error that stays on screen.
        if (!mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            mFingerprintUiHelper.showErrorIndefinitely(getResources().getString(R.string.error_no_fingerprint_found));
        }

        return view;
    }

    private View getDefaultFingerprintUi(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        TextView dialogTitle = view.findViewById(R.id.dialogTitle);
        TextView fingerPrintDescription = view.findViewById(R.id.fingerprint_description);
        fingerPrintDescription.setText(setDescriptionForDefaultUi());
        Button cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setText(R.string.fingerprint_cancel);
        ImageView fingerPrintImage = view.findViewById(R.id.fingerprint_icon);
        TextView fingerPrintStatus = view.findViewById(R.id.fingerprint_status);

        // The icon, the status view and this one-element array holding the cancel button are
        // handed to the helper builder below.
        View[] warnings = {cancelButton};

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing removes the fragment, which calls onDestroyView and so finishes the
                // host activity.
                FingerprintBaseFragment.this.dismiss();
            }
        });

        FingerprintUiHelper.Builder helperBuilder = new FingerprintUiHelper.Builder(mFingerPrintManager, this, getActivity());

        mFingerprintUiHelper = getFingerprintUiHelperBuilder(helperBuilder)
                .setCustomUiComponents(fingerPrintImage, fingerPrintStatus, warnings)
                .build();

        String title = setDialogTitle();
        // The default setDialogTitle returns an empty string, so the title view stays hidden
        // unless a subclass overrides it; a null title is hidden in the same way.
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared here so that a result arriving once the fragment is back in the foreground can
        // dismiss it again.
        isOnSavedInstanceStateCalled = false;

        // Listening starts on every resume and is paired with stopListening in onPause.
        mFingerprintUiHelper.startListening(mCryptoObject);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The key listener is installed again on each resume. Returning false, either for keys
            // other than back or when onBackPressed returns false, leaves the event to the
            // dialog's default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBackPressed();
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        //Note: This is to stop listening for fingerprint.
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mCallback = (Callback) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the view finishes the host activity, which exists only to show this
        // dialog, unless the view is only being recreated for a configuration change.
        if (!mActivity.isChangingConfigurations()) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* UiCallback methods */

    @Override
    public void onAuthenticated(long time) {
        // The flag is set before posting, so a back press during the delay of time milliseconds
        // can deliver the success at once.
        isAuthenticationSucceded = true;
        handler.postDelayed(onAuthenticatedRunnable, time);
    }

    /**
     * Runnable for onAuthenticated
     */
    private Runnable onAuthenticatedRunnable = new Runnable() {
        @Override
        public void run() {
            // These checks make a runnable that fires after the fragment was dismissed or detached
            // do nothing. The callback runs before dismiss, so the activity still hears the result
            // when dismiss is skipped after a state save.
            if (isAdded() && !isDetached() && !isRemoving()) {
                mCallback.onFingerPrintAuthenticated();
                if (!isOnSavedInstanceStateCalled) {
                    dismiss();
                }
            }
        }

    };

    @Override
    public void onError(long time) {
        // Mirrors onAuthenticated: the failure flag lets onBackPressed run the error runnable
        // early.
        isAuthenticationFailed = true;
        handler.postDelayed(onErrorRunnable, time);
    }

    /**
     * Runnable for onError
     */
    private Runnable onErrorRunnable = new Runnable() {

        @Override
        public void run() {
            // Same guards as the success runnable, but it reports onFingerprintError instead.
            if (isAdded() && !isDetached() && !isRemoving()) {
                mCallback.onFingerprintError();
                if (!isOnSavedInstanceStateCalled) {
                    dismiss();
                }
            }
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isOnSavedInstanceStateCalled = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring the view state clears the flag, as onResume also does.
        isOnSavedInstanceStateCalled = false;
    }

    /* Optional methods start */

    /**
     * This can be used to perform the Fragment Transaction for Animation
     */
    public void setCustomAnimations(FragmentTransaction transaction) {
        // Only sets the close transition on the given transaction; committing it is left to the
        // caller.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    /**
     * Set TRUE if want to show this Fragment as a dialog or else show as an activity.
     * By default it is shown as a Dialog
     */
    public boolean isShowAsDialog() {
        // Default true. When it returns false, setShowsDialog(false) is used and getDialog returns
        // null, so the setup meant only for dialogs is skipped.
        return true;
    }

    /**
     * Set the dialog title for the Fingerprint dialog box.
     */
    public String setDialogTitle() {
        // The empty default hides the title view in the default layout and sets an empty title on
        // a custom dialog.
        return "";
    }

    /**
     * This is used to define the default description to be shown in case of dialog box prompt
     */
    public String setDescriptionForDefaultUi() {
        return getString(R.string.fingerprint_default_description);
    }

    /**
     * Implement this method when using the named theme style.
     */
    public void setBackgroundActivityTheme(Activity activity) {
        // Applies the transparent theme to the given activity; Activity.setTheme takes effect only
        // if it is called before that activity's views are created.
        activity.setTheme(R.style.Theme_AppAuthenticator_Transparent);
    }

    /**
     * Implement this to handle back button press
     * return true to consume the event (i.e. no further behavior needed)
     */
    public boolean onBackPressed() {
        // Success is checked before failure. In both cases the flag is cleared and the posted
        // runnable is removed before it is run directly, so the callback fires once and not again
        // when the delay ends. For example, a success posted with a 1000 ms delay and back pressed
        // at 300 ms is reported and dismissed at 300 ms, and the key is consumed.
        if (isAuthenticationSucceded) {
            isAuthenticationSucceded = false;
            handler.removeCallbacks(onAuthenticatedRunnable);
            onAuthenticatedRunnable.run();
            return true;
        } else if (isAuthenticationFailed) {

            isAuthenticationFailed = false;

            handler.removeCallbacks(onErrorRunnable);
            onErrorRunnable.run();

            return true;
        }

        // With no pending result the back key is not consumed, so the dialog handles it itself.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /* Optional methods end */


    public interface Callback {
        /**
         * Implemented by the host activity: the success runnable calls onFingerPrintAuthenticated
         * and the error runnable calls onFingerprintError, each before any dismiss.
         */
        void onFingerPrintAuthenticated();
        void onFingerprintError();
    }

}
