/*
 * Turns inflated layout views into their typed binding objects, and maps layout tags and property
 * ids to names, for this module's 41 data-bound layouts. A layout resource id is first turned into
 * a small private code through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag then picks the binding
 * class, and a tag that does not match throws. Layouts not known here give null or 0 so other
 * mappers can answer, and collectDependencies supplies two such mappers. Two nested holder classes
 * keep the tag-to-resource and property-id-to-name tables, and each is built the first time it is
 * used.
 */
package com.zoho.vault;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.databinding.AccessControlListItemBindingImpl;
import com.zoho.vault.databinding.ActivityMakeAccessRequestBindingImpl;
import com.zoho.vault.databinding.ActivitySecretDetailsBindingImpl;
import com.zoho.vault.databinding.ActivitySharingBindingImpl;
import com.zoho.vault.databinding.ApproversListItemBindingImpl;
import com.zoho.vault.databinding.BottomsheetApproverReasonFieldBindingImpl;
import com.zoho.vault.databinding.BottomsheetCommonToolbarBindingImpl;
import com.zoho.vault.databinding.BottomsheetListLayoutBindingImpl;
import com.zoho.vault.databinding.BottomsheetPasswordGeneratorBindingImpl;
import com.zoho.vault.databinding.BottomsheetSharingPermissionSelectorBindingImpl;
import com.zoho.vault.databinding.BottomsheetUsersListBindingImpl;
import com.zoho.vault.databinding.CommonActionBarBindingImpl;
import com.zoho.vault.databinding.CommonBottomsheetSelectionListBindingImpl;
import com.zoho.vault.databinding.CommonEmptyContainerActivityBindingImpl;
import com.zoho.vault.databinding.CommonEmptyContainerNoToolbarActivityBindingImpl;
import com.zoho.vault.databinding.CommonKeyValueListItemBindingImpl;
import com.zoho.vault.databinding.CommonVaultEntityListBottomsheetBindingImpl;
import com.zoho.vault.databinding.DialogHelperBindingImpl;
import com.zoho.vault.databinding.DialogSecureValueBindingImpl;
import com.zoho.vault.databinding.FolderListItemBindingImpl;
import com.zoho.vault.databinding.FolderManagementFragmentBindingImpl;
import com.zoho.vault.databinding.FragWebviewBindingImpl;
import com.zoho.vault.databinding.FragmentAboutBindingImpl;
import com.zoho.vault.databinding.FragmentGeneratedPasswordHistoryBindingImpl;
import com.zoho.vault.databinding.FragmentIapBindingImpl;
import com.zoho.vault.databinding.FragmentOrgCreationBindingImpl;
import com.zoho.vault.databinding.FragmentPassphraseCreationBindingImpl;
import com.zoho.vault.databinding.FragmentSceneCapturingBindingImpl;
import com.zoho.vault.databinding.FragmentSceneProcessingBindingImpl;
import com.zoho.vault.databinding.FragmentSendFeedbackBindingImpl;
import com.zoho.vault.databinding.FragmentSettingsBindingImpl;
import com.zoho.vault.databinding.FragmentShareChooserBottomsheetBindingImpl;
import com.zoho.vault.databinding.FragmentSignUpNativeBindingImpl;
import com.zoho.vault.databinding.IapSubscriptionsLayoutBindingImpl;
import com.zoho.vault.databinding.LabeledEditTextLayoutBindingImpl;
import com.zoho.vault.databinding.LayoutSettingsItemBindingImpl;
import com.zoho.vault.databinding.LayoutUserHeaderBindingImpl;
import com.zoho.vault.databinding.PopupLayoutBindingImpl;
import com.zoho.vault.databinding.SecretListItemBindingImpl;
import com.zoho.vault.databinding.SelectedShareEntityItemBindingImpl;
import com.zoho.vault.databinding.SubListBindingImpl;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no per-instance state: every table is static and filled once when its class is
 * initialized, so any number of instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Each layout gets a private code from 1 to 41 with no gaps; 0 is left unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not one of
   * ours".
   */
  private static final int LAYOUT_ACCESSCONTROLLISTITEM = 1;

  private static final int LAYOUT_ACTIVITYMAKEACCESSREQUEST = 2;

  private static final int LAYOUT_ACTIVITYSECRETDETAILS = 3;

  private static final int LAYOUT_ACTIVITYSHARING = 4;

  private static final int LAYOUT_APPROVERSLISTITEM = 5;

  private static final int LAYOUT_BOTTOMSHEETAPPROVERREASONFIELD = 6;

  private static final int LAYOUT_BOTTOMSHEETCOMMONTOOLBAR = 7;

  private static final int LAYOUT_BOTTOMSHEETLISTLAYOUT = 8;

  private static final int LAYOUT_BOTTOMSHEETPASSWORDGENERATOR = 9;

  private static final int LAYOUT_BOTTOMSHEETSHARINGPERMISSIONSELECTOR = 10;

  private static final int LAYOUT_BOTTOMSHEETUSERSLIST = 11;

  private static final int LAYOUT_COMMONACTIONBAR = 12;

  private static final int LAYOUT_COMMONBOTTOMSHEETSELECTIONLIST = 13;

  private static final int LAYOUT_COMMONEMPTYCONTAINERACTIVITY = 14;

  private static final int LAYOUT_COMMONEMPTYCONTAINERNOTOOLBARACTIVITY = 15;

  private static final int LAYOUT_COMMONKEYVALUELISTITEM = 16;

  private static final int LAYOUT_COMMONVAULTENTITYLISTBOTTOMSHEET = 17;

  private static final int LAYOUT_DIALOGHELPER = 18;

  private static final int LAYOUT_DIALOGSECUREVALUE = 19;

  private static final int LAYOUT_FOLDERLISTITEM = 20;

  private static final int LAYOUT_FOLDERMANAGEMENTFRAGMENT = 21;

  private static final int LAYOUT_FRAGWEBVIEW = 22;

  private static final int LAYOUT_FRAGMENTABOUT = 23;

  private static final int LAYOUT_FRAGMENTGENERATEDPASSWORDHISTORY = 24;

  private static final int LAYOUT_FRAGMENTIAP = 25;

  private static final int LAYOUT_FRAGMENTORGCREATION = 26;

  private static final int LAYOUT_FRAGMENTPASSPHRASECREATION = 27;

  private static final int LAYOUT_FRAGMENTSCENECAPTURING = 28;

  private static final int LAYOUT_FRAGMENTSCENEPROCESSING = 29;

  private static final int LAYOUT_FRAGMENTSENDFEEDBACK = 30;

  private static final int LAYOUT_FRAGMENTSETTINGS = 31;

  private static final int LAYOUT_FRAGMENTSHARECHOOSERBOTTOMSHEET = 32;

  private static final int LAYOUT_FRAGMENTSIGNUPNATIVE = 33;

  private static final int LAYOUT_IAPSUBSCRIPTIONSLAYOUT = 34;

  private static final int LAYOUT_LABELEDEDITTEXTLAYOUT = 35;

  private static final int LAYOUT_LAYOUTSETTINGSITEM = 36;

  private static final int LAYOUT_LAYOUTUSERHEADER = 37;

  private static final int LAYOUT_POPUPLAYOUT = 38;

  private static final int LAYOUT_SECRETLISTITEM = 39;

  private static final int LAYOUT_SELECTEDSHAREENTITYITEM = 40;

  /**
   * The highest code, 41, equals the number of layouts and the capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup; a new layout needs a new code here plus
   * entries in both tables and a switch case.
   */
  private static final int LAYOUT_SUBLIST = 41;

  /**
   * Keys are R.layout resource ids and values are the codes above; 41 is only the starting
   * capacity, not a limit on entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // Runs once at class initialization, before any getDataBinder call can read the table; every
    // code from 1 to 41 is put exactly once, so each switch case below is reachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.access_control_list_item, LAYOUT_ACCESSCONTROLLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_make_access_request, LAYOUT_ACTIVITYMAKEACCESSREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_secret_details, LAYOUT_ACTIVITYSECRETDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sharing, LAYOUT_ACTIVITYSHARING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.approvers_list_item, LAYOUT_APPROVERSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_approver_reason_field, LAYOUT_BOTTOMSHEETAPPROVERREASONFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_common_toolbar, LAYOUT_BOTTOMSHEETCOMMONTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_list_layout, LAYOUT_BOTTOMSHEETLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_password_generator, LAYOUT_BOTTOMSHEETPASSWORDGENERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_sharing_permission_selector, LAYOUT_BOTTOMSHEETSHARINGPERMISSIONSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_users_list, LAYOUT_BOTTOMSHEETUSERSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_action_bar, LAYOUT_COMMONACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_bottomsheet_selection_list, LAYOUT_COMMONBOTTOMSHEETSELECTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_empty_container_activity, LAYOUT_COMMONEMPTYCONTAINERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_empty_container_no_toolbar_activity, LAYOUT_COMMONEMPTYCONTAINERNOTOOLBARACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_key_value_list_item, LAYOUT_COMMONKEYVALUELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_vault_entity_list_bottomsheet, LAYOUT_COMMONVAULTENTITYLISTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_helper, LAYOUT_DIALOGHELPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_secure_value, LAYOUT_DIALOGSECUREVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.folder_list_item, LAYOUT_FOLDERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.folder_management_fragment, LAYOUT_FOLDERMANAGEMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_webview, LAYOUT_FRAGWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_generated_password_history, LAYOUT_FRAGMENTGENERATEDPASSWORDHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_iap, LAYOUT_FRAGMENTIAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_org_creation, LAYOUT_FRAGMENTORGCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_passphrase_creation, LAYOUT_FRAGMENTPASSPHRASECREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scene_capturing, LAYOUT_FRAGMENTSCENECAPTURING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scene_processing, LAYOUT_FRAGMENTSCENEPROCESSING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send_feedback, LAYOUT_FRAGMENTSENDFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_chooser_bottomsheet, LAYOUT_FRAGMENTSHARECHOOSERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_up_native, LAYOUT_FRAGMENTSIGNUPNATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iap_subscriptions_layout, LAYOUT_IAPSUBSCRIPTIONSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.labeled_edit_text_layout, LAYOUT_LABELEDEDITTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_settings_item, LAYOUT_LAYOUTSETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_user_header, LAYOUT_LAYOUTUSERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_layout, LAYOUT_POPUPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.secret_list_item, LAYOUT_SECRETLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selected_share_entity_item, LAYOUT_SELECTEDSHAREENTITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sub_list, LAYOUT_SUBLIST);
  }

  /**
   * Builds the binding for one root view: resource id to private code, code to expected tag, tag
   * to binding class; for example R.layout.dialog_helper gives 18, the tag must be
   * "layout/dialog_helper_0", and a DialogHelperBindingImpl is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module, or any id never put above, comes back as 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts go on to the tag check; anything else falls to the final return null
    // without touching the view's tag.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views from other modules may carry no
      // tag without causing an error here.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag ends in a plain RuntimeException, not the
      // IllegalArgumentException used for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares the tag with one fixed string by calling equals on the literal, so a
      // tag of any type can be passed; a non-String tag never matches and ends in that case's
      // throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCESSCONTROLLISTITEM: {
          // The tag must be the layout name with a "layout/" prefix and a "_0" suffix; for example
          // "layout/access_control_list_item_1" would not match.
          if ("layout/access_control_list_item_0".equals(tag)) {
            return new AccessControlListItemBindingImpl(component, view);
          }
          // The resource id is known but the tag belongs to something else; the message names the
          // expected layout and shows the tag received, to help trace which inflation went wrong.
          throw new IllegalArgumentException("The tag for access_control_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAKEACCESSREQUEST: {
          if ("layout/activity_make_access_request_0".equals(tag)) {
            return new ActivityMakeAccessRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_make_access_request is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSECRETDETAILS: {
          if ("layout/activity_secret_details_0".equals(tag)) {
            return new ActivitySecretDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_secret_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARING: {
          if ("layout/activity_sharing_0".equals(tag)) {
            return new ActivitySharingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sharing is invalid. Received: " + tag);
        }
        case  LAYOUT_APPROVERSLISTITEM: {
          if ("layout/approvers_list_item_0".equals(tag)) {
            return new ApproversListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for approvers_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETAPPROVERREASONFIELD: {
          if ("layout/bottomsheet_approver_reason_field_0".equals(tag)) {
            return new BottomsheetApproverReasonFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_approver_reason_field is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCOMMONTOOLBAR: {
          if ("layout/bottomsheet_common_toolbar_0".equals(tag)) {
            return new BottomsheetCommonToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_common_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETLISTLAYOUT: {
          if ("layout/bottomsheet_list_layout_0".equals(tag)) {
            return new BottomsheetListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETPASSWORDGENERATOR: {
          if ("layout/bottomsheet_password_generator_0".equals(tag)) {
            return new BottomsheetPasswordGeneratorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_password_generator is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETSHARINGPERMISSIONSELECTOR: {
          if ("layout/bottomsheet_sharing_permission_selector_0".equals(tag)) {
            return new BottomsheetSharingPermissionSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_sharing_permission_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETUSERSLIST: {
          if ("layout/bottomsheet_users_list_0".equals(tag)) {
            return new BottomsheetUsersListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_users_list is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONACTIONBAR: {
          if ("layout/common_action_bar_0".equals(tag)) {
            return new CommonActionBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONBOTTOMSHEETSELECTIONLIST: {
          if ("layout/common_bottomsheet_selection_list_0".equals(tag)) {
            return new CommonBottomsheetSelectionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_bottomsheet_selection_list is invalid. Received: " + tag);
        }
        // This case and the next differ only by "no_toolbar" in their tag strings, so each tag
        // selects its own binding class.
        case  LAYOUT_COMMONEMPTYCONTAINERACTIVITY: {
          if ("layout/common_empty_container_activity_0".equals(tag)) {
            return new CommonEmptyContainerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_empty_container_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONEMPTYCONTAINERNOTOOLBARACTIVITY: {
          if ("layout/common_empty_container_no_toolbar_activity_0".equals(tag)) {
            return new CommonEmptyContainerNoToolbarActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_empty_container_no_toolbar_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONKEYVALUELISTITEM: {
          if ("layout/common_key_value_list_item_0".equals(tag)) {
            return new CommonKeyValueListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_key_value_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONVAULTENTITYLISTBOTTOMSHEET: {
          if ("layout/common_vault_entity_list_bottomsheet_0".equals(tag)) {
            return new CommonVaultEntityListBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_vault_entity_list_bottomsheet is invalid. Received: " + tag);
        }
        // Code 18 traced: R.layout.dialog_helper maps to 18 above, and only the exact tag
        // "layout/dialog_helper_0" leads to DialogHelperBindingImpl.
        case  LAYOUT_DIALOGHELPER: {
          if ("layout/dialog_helper_0".equals(tag)) {
            return new DialogHelperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_helper is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSECUREVALUE: {
          if ("layout/dialog_secure_value_0".equals(tag)) {
            return new DialogSecureValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_secure_value is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLDERLISTITEM: {
          if ("layout/folder_list_item_0".equals(tag)) {
            return new FolderListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLDERMANAGEMENTFRAGMENT: {
          if ("layout/folder_management_fragment_0".equals(tag)) {
            return new FolderManagementFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_management_fragment is invalid. Received: " + tag);
        }
        // This tag starts with "frag_" rather than "fragment_", following the layout's own name;
        // the string must match the InnerLayoutIdLookup key for the same layout.
        case  LAYOUT_FRAGWEBVIEW: {
          if ("layout/frag_webview_0".equals(tag)) {
            return new FragWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGENERATEDPASSWORDHISTORY: {
          if ("layout/fragment_generated_password_history_0".equals(tag)) {
            return new FragmentGeneratedPasswordHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_generated_password_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIAP: {
          if ("layout/fragment_iap_0".equals(tag)) {
            return new FragmentIapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_iap is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORGCREATION: {
          if ("layout/fragment_org_creation_0".equals(tag)) {
            return new FragmentOrgCreationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_org_creation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPASSPHRASECREATION: {
          if ("layout/fragment_passphrase_creation_0".equals(tag)) {
            return new FragmentPassphraseCreationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_passphrase_creation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCENECAPTURING: {
          if ("layout/fragment_scene_capturing_0".equals(tag)) {
            return new FragmentSceneCapturingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scene_capturing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCENEPROCESSING: {
          if ("layout/fragment_scene_processing_0".equals(tag)) {
            return new FragmentSceneProcessingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scene_processing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSENDFEEDBACK: {
          if ("layout/fragment_send_feedback_0".equals(tag)) {
            return new FragmentSendFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_send_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHARECHOOSERBOTTOMSHEET: {
          if ("layout/fragment_share_chooser_bottomsheet_0".equals(tag)) {
            return new FragmentShareChooserBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_chooser_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPNATIVE: {
          if ("layout/fragment_sign_up_native_0".equals(tag)) {
            return new FragmentSignUpNativeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_up_native is invalid. Received: " + tag);
        }
        case  LAYOUT_IAPSUBSCRIPTIONSLAYOUT: {
          if ("layout/iap_subscriptions_layout_0".equals(tag)) {
            return new IapSubscriptionsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iap_subscriptions_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LABELEDEDITTEXTLAYOUT: {
          if ("layout/labeled_edit_text_layout_0".equals(tag)) {
            return new LabeledEditTextLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for labeled_edit_text_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSETTINGSITEM: {
          if ("layout/layout_settings_item_0".equals(tag)) {
            return new LayoutSettingsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_settings_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERHEADER: {
          if ("layout/layout_user_header_0".equals(tag)) {
            return new LayoutUserHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_header is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPLAYOUT: {
          if ("layout/popup_layout_0".equals(tag)) {
            return new PopupLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SECRETLISTITEM: {
          if ("layout/secret_list_item_0".equals(tag)) {
            return new SecretListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for secret_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTEDSHAREENTITYITEM: {
          if ("layout/selected_share_entity_item_0".equals(tag)) {
            return new SelectedShareEntityItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selected_share_entity_item is invalid. Received: " + tag);
        }
        // Last case, code 41; a code outside 1..41 cannot occur here because the table only holds
        // these values.
        case  LAYOUT_SUBLIST: {
          if ("layout/sub_list_0".equals(tag)) {
            return new SubListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sub_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layouts (code 0); every known layout either returns a binding or throws
    // inside the switch.
    return null;
  }

  /**
   * Array form for a layout split across several root views; only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps the views[0] read
    // below in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag matters, and if it is missing a RuntimeException is thrown just
      // as in the single-view form.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a known layout with a tagged first view falls through to
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Lists the other mappers to ask for layouts and ids not handled here; a new list and new mapper
   * instances are made on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The mapper from the androidx base adapters package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The mapper of the com.zoho.sdk.vault package, reached by full name because it shares this
    // class's simple name.
    result.add(new com.zoho.sdk.vault.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse lookup from a root view tag to its layout resource id, giving 0 when the tag is null
   * or unknown; for example "layout/sub_list_0" gives R.layout.sub_list, while "layout/sub_list_1"
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checking for null first returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that class and fills its map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids auto-unboxing a missing entry, which would throw NullPointerException
    // instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the property name for a binding property id, or null for any id outside 0..41, since
   * SparseArray.get returns null when a key is missing.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: its static block runs only on first access to sKeys, so the name table is built
   * only if convertBrIdToString is called.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 42 covers ids 0 through 41, each of which is put once below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(42);

    static {
      // Id 0 is mapped to the name "_all"; the other ids count up from 1 in alphabetical order of
      // the names.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionButtonEnabled");
      sKeys.put(2, "actionButtonText");
      sKeys.put(3, "bottomSheetTitle");
      // This name differs from id 3 only in letter case; the two are separate keys with separate
      // ids, so neither replaces the other.
      sKeys.put(4, "bottomsheetTitle");
      sKeys.put(5, "buttonText");
      sKeys.put(6, "canUpgrade");
      sKeys.put(7, "centerTitle");
      sKeys.put(8, "clickHandler");
      sKeys.put(9, "clickListener");
      sKeys.put(10, "doneButton");
      sKeys.put(11, "headerUserAvatar");
      sKeys.put(12, "headerUserEmail");
      sKeys.put(13, "headerUserName");
      sKeys.put(14, "iapViewModel");
      sKeys.put(15, "isCenterTitle");
      sKeys.put(16, "isDialog");
      sKeys.put(17, "isEnableActionButton");
      sKeys.put(18, "isImageAdded");
      sKeys.put(19, "isShowActionButton");
      sKeys.put(20, "isShowNavButton");
      sKeys.put(21, "isShowToolbar");
      sKeys.put(22, "itemClickListener");
      sKeys.put(23, "itemClicked");
      sKeys.put(24, "label");
      sKeys.put(25, "passwordGeneratorViewModel");
      sKeys.put(26, "positiveButtonText");
      sKeys.put(27, "settingIcon");
      sKeys.put(28, "settingName");
      sKeys.put(29, "showActionButton");
      sKeys.put(30, "showBottomsheetTitle");
      sKeys.put(31, "showNavButton");
      sKeys.put(32, "showToolbar");
      sKeys.put(33, "showView");
      sKeys.put(34, "textContent");
      sKeys.put(35, "title");
      sKeys.put(36, "userAvatar");
      sKeys.put(37, "userEmail");
      sKeys.put(38, "userName");
      sKeys.put(39, "userPlan");
      sKeys.put(40, "versionViewText");
      // The last id, 41, is the highest value convertBrIdToString can turn into a name.
      sKeys.put(41, "viewModel");
    }
  }

  /**
   * Holder class for the tag-to-resource-id table used by getLayoutId; it is built only on the
   * first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default load factor of 0.75, a capacity of 41 gives a table of 64 slots and a
     * resize threshold of 48, so all 41 entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(41);

    static {
      // Each key must equal the string tested for the same layout in getDataBinder;
      // com.zoho.vault.R is the same R class used in the static block above, written with its full
      // name.
      sKeys.put("layout/access_control_list_item_0", com.zoho.vault.R.layout.access_control_list_item);
      sKeys.put("layout/activity_make_access_request_0", com.zoho.vault.R.layout.activity_make_access_request);
      sKeys.put("layout/activity_secret_details_0", com.zoho.vault.R.layout.activity_secret_details);
      sKeys.put("layout/activity_sharing_0", com.zoho.vault.R.layout.activity_sharing);
      sKeys.put("layout/approvers_list_item_0", com.zoho.vault.R.layout.approvers_list_item);
      sKeys.put("layout/bottomsheet_approver_reason_field_0", com.zoho.vault.R.layout.bottomsheet_approver_reason_field);
      sKeys.put("layout/bottomsheet_common_toolbar_0", com.zoho.vault.R.layout.bottomsheet_common_toolbar);
      sKeys.put("layout/bottomsheet_list_layout_0", com.zoho.vault.R.layout.bottomsheet_list_layout);
      sKeys.put("layout/bottomsheet_password_generator_0", com.zoho.vault.R.layout.bottomsheet_password_generator);
      sKeys.put("layout/bottomsheet_sharing_permission_selector_0", com.zoho.vault.R.layout.bottomsheet_sharing_permission_selector);
      sKeys.put("layout/bottomsheet_users_list_0", com.zoho.vault.R.layout.bottomsheet_users_list);
      sKeys.put("layout/common_action_bar_0", com.zoho.vault.R.layout.common_action_bar);
      sKeys.put("layout/common_bottomsheet_selection_list_0", com.zoho.vault.R.layout.common_bottomsheet_selection_list);
      sKeys.put("layout/common_empty_container_activity_0", com.zoho.vault.R.layout.common_empty_container_activity);
      sKeys.put("layout/common_empty_container_no_toolbar_activity_0", com.zoho.vault.R.layout.common_empty_container_no_toolbar_activity);
      sKeys.put("layout/common_key_value_list_item_0", com.zoho.vault.R.layout.common_key_value_list_item);
      sKeys.put("layout/common_vault_entity_list_bottomsheet_0", com.zoho.vault.R.layout.common_vault_entity_list_bottomsheet);
      sKeys.put("layout/dialog_helper_0", com.zoho.vault.R.layout.dialog_helper);
      sKeys.put("layout/dialog_secure_value_0", com.zoho.vault.R.layout.dialog_secure_value);
      sKeys.put("layout/folder_list_item_0", com.zoho.vault.R.layout.folder_list_item);
      sKeys.put("layout/folder_management_fragment_0", com.zoho.vault.R.layout.folder_management_fragment);
      sKeys.put("layout/frag_webview_0", com.zoho.vault.R.layout.frag_webview);
      sKeys.put("layout/fragment_about_0", com.zoho.vault.R.layout.fragment_about);
      sKeys.put("layout/fragment_generated_password_history_0", com.zoho.vault.R.layout.fragment_generated_password_history);
      sKeys.put("layout/fragment_iap_0", com.zoho.vault.R.layout.fragment_iap);
      sKeys.put("layout/fragment_org_creation_0", com.zoho.vault.R.layout.fragment_org_creation);
      sKeys.put("layout/fragment_passphrase_creation_0", com.zoho.vault.R.layout.fragment_passphrase_creation);
      sKeys.put("layout/fragment_scene_capturing_0", com.zoho.vault.R.layout.fragment_scene_capturing);
      sKeys.put("layout/fragment_scene_processing_0", com.zoho.vault.R.layout.fragment_scene_processing);
      sKeys.put("layout/fragment_send_feedback_0", com.zoho.vault.R.layout.fragment_send_feedback);
      sKeys.put("layout/fragment_settings_0", com.zoho.vault.R.layout.fragment_settings);
      sKeys.put("layout/fragment_share_chooser_bottomsheet_0", com.zoho.vault.R.layout.fragment_share_chooser_bottomsheet);
      sKeys.put("layout/fragment_sign_up_native_0", com.zoho.vault.R.layout.fragment_sign_up_native);
      sKeys.put("layout/iap_subscriptions_layout_0", com.zoho.vault.R.layout.iap_subscriptions_layout);
      sKeys.put("layout/labeled_edit_text_layout_0", com.zoho.vault.R.layout.labeled_edit_text_layout);
      sKeys.put("layout/layout_settings_item_0", com.zoho.vault.R.layout.layout_settings_item);
      sKeys.put("layout/layout_user_header_0", com.zoho.vault.R.layout.layout_user_header);
      sKeys.put("layout/popup_layout_0", com.zoho.vault.R.layout.popup_layout);
      sKeys.put("layout/secret_list_item_0", com.zoho.vault.R.layout.secret_list_item);
      sKeys.put("layout/selected_share_entity_item_0", com.zoho.vault.R.layout.selected_share_entity_item);
      // Last of the 41 keys, matching the final switch case in getDataBinder.
      sKeys.put("layout/sub_list_0", com.zoho.vault.R.layout.sub_list);
    }
  }
}
