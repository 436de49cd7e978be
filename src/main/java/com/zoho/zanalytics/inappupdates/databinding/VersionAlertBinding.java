/*
 * Abstract data-binding base for the version_alert layout. It holds typed references to the
 * alert's text and icon views plus the AppUpdateAlertUI variable. inflate builds the concrete
 * binding through DataBindingUtil's default component, and subclasses implement setAlertUI to
 * apply the UI values.
 */
package com.zoho.zanalytics.inappupdates.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.inappupdates.AppUpdateAlertUI;
import com.zoho.zanalytics.inappupdates.R;

public abstract class VersionAlertBinding extends ViewDataBinding {
  public final TextView actionsView;

  public final TextView footerView;

  public final ImageView iconView;

  public final TextView metadataView;

  protected AppUpdateAlertUI mAlertUi;

  public final TextView subtitleView;

  public final TextView titleView;

  /**
   * The actions and alertDesc views are accepted but not kept in fields. alertText is stored as
   * titleView and alertNote as metadataView.
   */
  protected VersionAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actions, ScrollView alertDesc, TextView alertSubtitle, TextView alertText,
      TextView alertActions, TextView alertNote, ImageView icon,
      TextView alertFooter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleView = alertSubtitle;
    this.titleView = alertText;
    this.actionsView = alertActions;
    this.metadataView = alertNote;
    this.iconView = icon;
    this.footerView = alertFooter;
  }

  /**
   * Implementations store the UI object and schedule a rebind, so the colours and icon are applied
   * on the next binding pass.
   */
  public abstract void setAlertUI(AppUpdateAlertUI alertUi);

  public static VersionAlertBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VersionAlertBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates R.layout.version_alert and returns the binding class registered for
    // that layout, optionally attaching it to root.
    return ViewDataBinding.<VersionAlertBinding>inflateInternal(inflater, R.layout.version_alert, root, attachToRoot, component);
  }
}
