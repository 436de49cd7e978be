/*
 * Declares the abstract data-binding type for the password generator bottom sheet: public
 * references to its switches, seek bars, text views, cards and nested include bindings, plus four
 * bindable variables. The protected constructor only stores the references it is given and hands
 * the binding component, root and local field count to ViewDataBinding. A subclass must implement
 * the four setters. Each getter returns the matching protected field and gives null until a value
 * is stored there.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel;

/**
 * The view fields are final and public, so callers reach views directly through them while
 * variables go through the setters.
 */
public abstract class BottomsheetPasswordGeneratorBinding extends ViewDataBinding {
  @NonNull
  public final TextView generatedPasswordView;

  @NonNull
  public final Group group2;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final MaterialCardView historyCard;

  /**
   * Several fields are bindings of included layouts rather than views, so callers reach their
   * views through the nested binding.
   */
  @NonNull
  public final ActionFieldLayoutBinding historyLayout;

  /**
   * Six include fields share the separator binding type, one per included separator.
   */
  @NonNull
  public final CommonSeparatorBinding include2;

  @NonNull
  public final CommonSeparatorBinding include3;

  @NonNull
  public final CommonSeparatorBinding include4;

  @NonNull
  public final CommonSeparatorBinding include5;

  @NonNull
  public final CommonSeparatorBinding include6;

  @NonNull
  public final CommonSeparatorBinding include7;

  @NonNull
  public final TextView maxSpecialCharCount;

  @NonNull
  public final TextView minSpecialCharCount;

  @NonNull
  public final SwitchCompat mixedCaseSwitch;

  @NonNull
  public final SwitchCompat numericalSwitch;

  @NonNull
  public final TextView passwordLengthIndicator;

  @NonNull
  public final SeekBar passwordLengthSeekbar;

  @NonNull
  public final MaterialCardView policyContainer;

  @NonNull
  public final TextView policyName;

  @NonNull
  public final ImageButton redoPassword;

  @NonNull
  public final TextView specialCharCount;

  @NonNull
  public final SeekBar specialCharacterSeekbar;

  @NonNull
  public final SwitchCompat specialCharacterSwitch;

  @NonNull
  public final SwitchCompat startWithAlphabetSwitch;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * The toolbar is a BottomsheetCommonToolbarBinding, the type whose implementation earlier in
   * this document drives its views from show flags and texts.
   */
  @NonNull
  public final BottomsheetCommonToolbarBinding toolbar;

  @NonNull
  public final TextInputEditText unwantedCharacters;

  @NonNull
  public final ImageView visualCueIcon;

  /**
   * The four variables are protected so the subclass setters can write them directly. All start
   * null.
   */
  protected Boolean mActionButtonEnabled;

  protected Boolean mIsDialog;

  protected PasswordGeneratorViewModel mPasswordGeneratorViewModel;

  protected String mPositiveButtonText;

  /**
   * References are stored as given with no null checks, despite the non-null annotations on the
   * fields.
   */
  protected BottomsheetPasswordGeneratorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView generatedPasswordView, Group group2,
      ConstraintLayout headerContainer, MaterialCardView historyCard,
      ActionFieldLayoutBinding historyLayout, CommonSeparatorBinding include2,
      CommonSeparatorBinding include3, CommonSeparatorBinding include4,
      CommonSeparatorBinding include5, CommonSeparatorBinding include6,
      CommonSeparatorBinding include7, TextView maxSpecialCharCount, TextView minSpecialCharCount,
      SwitchCompat mixedCaseSwitch, SwitchCompat numericalSwitch, TextView passwordLengthIndicator,
      SeekBar passwordLengthSeekbar, MaterialCardView policyContainer, TextView policyName,
      ImageButton redoPassword, TextView specialCharCount, SeekBar specialCharacterSeekbar,
      SwitchCompat specialCharacterSwitch, SwitchCompat startWithAlphabetSwitch, TextView textView3,
      TextView textView4, TextView textView5, TextView textView6, TextView textView7,
      BottomsheetCommonToolbarBinding toolbar, TextInputEditText unwantedCharacters,
      ImageView visualCueIcon) {
    // The local field count tells ViewDataBinding how many observable fields the subclass will
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.generatedPasswordView = generatedPasswordView;
    this.group2 = group2;
    this.headerContainer = headerContainer;
    this.historyCard = historyCard;
    this.historyLayout = historyLayout;
    this.include2 = include2;
    this.include3 = include3;
    this.include4 = include4;
    this.include5 = include5;
    this.include6 = include6;
    this.include7 = include7;
    this.maxSpecialCharCount = maxSpecialCharCount;
    this.minSpecialCharCount = minSpecialCharCount;
    this.mixedCaseSwitch = mixedCaseSwitch;
    this.numericalSwitch = numericalSwitch;
    this.passwordLengthIndicator = passwordLengthIndicator;
    this.passwordLengthSeekbar = passwordLengthSeekbar;
    this.policyContainer = policyContainer;
    this.policyName = policyName;
    this.redoPassword = redoPassword;
    this.specialCharCount = specialCharCount;
    this.specialCharacterSeekbar = specialCharacterSeekbar;
    this.specialCharacterSwitch = specialCharacterSwitch;
    this.startWithAlphabetSwitch = startWithAlphabetSwitch;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.toolbar = toolbar;
    this.unwantedCharacters = unwantedCharacters;
    this.visualCueIcon = visualCueIcon;
  }

  /**
   * Each abstract setter is expected to store its value in the matching field, which the paired
   * getter returns.
   */
  public abstract void setActionButtonEnabled(@Nullable Boolean ActionButtonEnabled);

  /**
   * Returns null until setActionButtonEnabled has stored a value.
   */
  @Nullable
  public Boolean getActionButtonEnabled() {
    return mActionButtonEnabled;
  }

  public abstract void setIsDialog(@Nullable Boolean IsDialog);

  @Nullable
  public Boolean getIsDialog() {
    return mIsDialog;
  }

  /**
   * The view model is stored as a plain reference; whether the subclass observes anything in it is
   * up to that subclass.
   */
  public abstract void setPasswordGeneratorViewModel(
      @Nullable PasswordGeneratorViewModel PasswordGeneratorViewModel);

  @Nullable
  public PasswordGeneratorViewModel getPasswordGeneratorViewModel() {
    return mPasswordGeneratorViewModel;
  }

  /**
   * Null here means no text has been set yet.
   */
  public abstract void setPositiveButtonText(@Nullable String PositiveButtonText);

  @Nullable
  public String getPositiveButtonText() {
    return mPositiveButtonText;
  }
}
