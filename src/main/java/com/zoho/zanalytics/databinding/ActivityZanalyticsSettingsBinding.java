/*
 * Gives callers typed access to the settings screen's email row and its three toggles, so they can
 * read or set them without looking views up by id. A subclass finds every view of the layout and
 * passes them all to the constructor, which keeps only these four as public final fields.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityZanalyticsSettingsBinding extends ViewDataBinding {
    public final RelativeLayout includeEmail;
    public final Switch shareCrashSwitch;
    public final CheckBox shareEmailSwitch;
    public final Switch shareStatsSwitch;

    /**
     * The parameters follow the order the subclass takes views from its bindings array. The crash
     * report layout and the title and description views are accepted here but are not stored.
     */
    protected ActivityZanalyticsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout crashReportLayout, RelativeLayout includeEmail, TextView shareCrashDesc, Switch shareCrashSwitch, TextView shareCrashTitle, TextView shareEmailDesc,
                  CheckBox shareEmailSwitch, TextView shareEmailTitle, TextView shareStatsDesc, Switch shareStatsSwitch, TextView shareStatsTitle) {
        // The subclass passes zero as the local field count, so no observable object is watched
        // for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.includeEmail = includeEmail;
        this.shareCrashSwitch = shareCrashSwitch;
        this.shareEmailSwitch = shareEmailSwitch;
        this.shareStatsSwitch = shareStatsSwitch;
    }
}
