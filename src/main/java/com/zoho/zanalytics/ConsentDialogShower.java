/*
 * Runs once the user infos are loaded, and either reapplies the stored record for the user's ID or
 * shows a consent prompt. A stored entry for the ID is saved again and reported through
 * onConsentApplied, with no dialog shown. Otherwise a default record is saved and the opt runner
 * started, and then a non-cancelable dialog is built from the data-bound consent layout, styled by
 * the engine's font, colour and tint settings. Its one button either hands control to
 * reviewCallback or opens the settings screen. The caller fills the fields before onResult runs,
 * and the dialog goes into the static ZAnalytics.consentDialog.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBinding;

import java.lang.ref.WeakReference;

class ConsentDialogShower implements ZAnalytics.UserTaskResult<Boolean> {

    ZAnalytics.User user;
    /**
     * Weak, so a pending result does not keep the activity alive; if it has been collected by the
     * time the result arrives, nothing is shown.
     */
    WeakReference activityRef;
    /**
     * Zero means the builder and the layout use default styling; any other value is used as the
     * dialog style and as the source of the icon colours.
     */
    int dialogTheme;
    int settingsTheme;
    ZAnalytics.UserConsentReview reviewCallback;

    @Override
    public void onResult(Boolean object) {
        // The first entry whose key equals the user ID ends the method, so a user who already has
        // a record never sees the dialog.
        for (UInfo info : UInfoProcessor.userInfos)
        {
            if (info.getKey().equals(user.userId))
            {
                UInfoProcessor.saveUserInfo(info.getKey(), info.isEnabled(), info.getNote(), info.getSource(), info.getDescription());

                if (reviewCallback != null)
                {
                    reviewCallback.onConsentApplied();
                }

                return;
            }
        }

        final Activity app = (Activity)activityRef.get();

        if (app == null) return;

        // The record is written before the dialog appears, with the same values the "dismissed"
        // choice in ZAnalytics writes, so it exists whether or not the button is pressed.
        UInfoProcessor.saveUserInfo(user.userId, user.allowCollection, "true", "false", "true");
        Singleton.engine.startRunner(LPRunner.USER_OPT_IN_OR_OUT);

        AlertDialog.Builder builder;
        if(dialogTheme != 0)
            builder = new AlertDialog.Builder(app,dialogTheme);
        else
            builder = new AlertDialog.Builder(app);

        builder.setCancelable(false);

        // The layout is inflated from Utils.getContext() rather than the activity, so the theme
        // colours are applied below by hand.
        ZanalyticsUserConsentBinding mBinding = DataBindingUtil
                .inflate(LayoutInflater.from(Utils.getContext()), R.layout.zanalytics_user_consent,
                        null, false);
        UserConsentModel consentModel=new UserConsentModel();
        mBinding.setModel(consentModel);

        if(dialogTheme != 0)
        {
            ContextThemeWrapper contextThemeWrapper=new ContextThemeWrapper(app.getBaseContext(), dialogTheme);
            Resources.Theme currentTheme = contextThemeWrapper.getTheme();
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, typedValue.data holds the resolved colour; a tint value of -1
            // means no custom tint is set, so the theme's colorPrimary is used.
            currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            if(Singleton.engine.topIconTint==-1)
                mBinding.topIcon.setColorFilter(typedValue.data);
            if(Singleton.engine.bottomIconTint==-1)
                mBinding.bottomIcon.setColorFilter(typedValue.data);
            typedValue = new TypedValue();
            currentTheme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        }

        if(Singleton.engine.typeface!=null)
        { //font
            mBinding.titleText.setTypeface(Singleton.engine.typeface);
            mBinding.descriptionText.setTypeface(Singleton.engine.typeface);
        }
        // -1 marks an unset colour resource; any other value is looked up through the activity's
        // resources.
        if(Singleton.engine.titleTextColorRes!=-1)
        {
            mBinding.titleText.setTextColor(app.getResources().getColor(Singleton.engine.titleTextColorRes));
        }
        if(Singleton.engine.descriptionTextColorRes!=-1)
        {
            mBinding.descriptionText.setTextColor(app.getResources().getColor(Singleton.engine.descriptionTextColorRes));
        }
        builder.v(mBinding.getRoot());

        // With a reviewCallback the app handles the review itself; without one the built-in
        // settings screen opens with settingsTheme.
        builder.o(R.string.zanalytics_privacy_onboarding_button_title_reviewprivacy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (reviewCallback != null)
                {
                    reviewCallback.onReviewRequested();
                } else
                {
                    ZAnalytics.openSettings(app, settingsTheme);
                }
            }
        });

        // The dialog field is shared with ZAnalytics.showConsentDialog, so a dialog that is still
        // showing is dismissed before the field is replaced.
        if (ZAnalytics.consentDialog != null && ZAnalytics.consentDialog.isShowing())
        {
            ZAnalytics.consentDialog.dismiss();
        }

        ZAnalytics.consentDialog = builder.a();
        try {
            ZAnalytics.consentDialog.show();
        } catch(Exception e) {

        }
    }
}
