/*
 * Gives the feedback screen typed access to its views. These are the email account spinner, the
 * feedback text field, the attachments list, and the diagnostic and logcat rows, each with a
 * ZAnalyticsSwitch, label texts and a divider. Subclasses for each layout variant find these views
 * and pass them to the single constructor, which copies them into public final fields. The class
 * has no other behaviour. Handling of the model variable lives in the subclasses.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.ZAnalyticsSwitch;

public abstract class FeedbackLayoutBinding extends ViewDataBinding {
    public final TextView attachmentsTitle;
    public final TextView diagnosticAction;
    /**
     * Kept as a plain View, so callers can change its visibility or layout but not treat it as
     * text.
     */
    public final View diagnosticDivider;
    public final TextView diagnosticText;
    public final LinearLayout diagnosticView;
    public final View emailIdDivider;
    public final Spinner emailIdSpinner;
    public final EditText feedbackEditText;
    public final LinearLayout rootLayout;
    public final LinearLayout feedbackLayout;
    /**
     * The subclasses cast the view in slot 12 to ZAnalyticsSwitch, so the layout must use that
     * type there. The same applies to logcatSwitch in slot 17.
     */
    public final ZAnalyticsSwitch diagnosticSwitch;
    public final ZAnalyticsSwitch logcatSwitch;
    public final View logcatDivider;
    public final TextView logcatInfo;
    public final TextView logcatText;
    public final LinearLayout logcatView;
    /**
     * The attachments list. recyclerViewLayout is its surrounding container, so both can be shown
     * or hidden together.
     */
    public final RecyclerView recyclerView;
    public final LinearLayout recyclerViewLayout;

    /**
     * Nineteen views arrive in this parameter order. feedbackScrollView is accepted but no field
     * stores it.
     */
    protected FeedbackLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView attachmentsTitle, TextView diagnosticAction, View diagnosticDivider, TextView diagnosticText, LinearLayout diagnosticView, View emailIdDivider, Spinner emailIdSpinner, EditText feedbackEditText,
                  LinearLayout rootLayout, LinearLayout feedbackLayout, ScrollView feedbackScrollView, ZAnalyticsSwitch diagnosticSwitch, ZAnalyticsSwitch logcatSwitch, View logcatDivider, TextView logcatInfo, TextView logcatText, LinearLayout logcatView, RecyclerView recyclerView,
                  LinearLayout recyclerViewLayout) {
        // The local field count comes from the subclass, which passes 1 to reserve an observer
        // slot for the model.
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentsTitle = attachmentsTitle;
        this.diagnosticAction = diagnosticAction;
        this.diagnosticDivider = diagnosticDivider;
        this.diagnosticText = diagnosticText;
        this.diagnosticView = diagnosticView;
        this.emailIdDivider = emailIdDivider;
        this.emailIdSpinner = emailIdSpinner;
        this.feedbackEditText = feedbackEditText;
        this.rootLayout = rootLayout;
        this.feedbackLayout = feedbackLayout;
        this.diagnosticSwitch = diagnosticSwitch;
        this.logcatSwitch = logcatSwitch;
        this.logcatDivider = logcatDivider;
        this.logcatInfo = logcatInfo;
        this.logcatText = logcatText;
        this.logcatView = logcatView;
        this.recyclerView = recyclerView;
        this.recyclerViewLayout = recyclerViewLayout;
    }
}
