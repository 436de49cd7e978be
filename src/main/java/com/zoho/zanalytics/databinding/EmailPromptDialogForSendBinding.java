/*
 * Exposes the send-time email prompt's root, text and two buttons as fields. It also declares
 * setModel, which each subclass implements to attach the model that the buttons' clicks are
 * forwarded to.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;

public abstract class EmailPromptDialogForSendBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final TextView emailPromptText;
    public final Button primaryButton;
    public final Button secondaryButton;
    /**
     * Holds the model from the last setModel call. The subclass reads it when it binds the click
     * listeners.
     */
    protected SupportModel model;
    protected EmailPromptDialogForSendBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, TextView emailPromptText, Button primaryButton, Button secondaryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.emailPromptText = emailPromptText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Implementations store the model and schedule a rebind so the buttons pick up listeners tied
     * to it.
     */
    public abstract void setModel(SupportModel model);
}
