/*
 * Holds final references to the bottom sheet's parts: title and subtitle text, a divider, two
 * option lists, a text view for a further-items message, and negative and positive buttons. It
 * also provides inflate and bind factories for the bottom_sheet_view layout. The constructor sets
 * each field once from views supplied by a subclass. Factories without a component argument use
 * DataBindingUtil's default component and forward to the deprecated overloads, which pass
 * R.layout.bottom_sheet_view to inflateInternal or bind.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

/**
 * Base binding for layout bottom_sheet_view.
 */
public abstract class BottomSheetViewBinding extends ViewDataBinding {
  /**
   * Typed as a plain View because only its presence in the layout is referenced.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView moreItemMessage;

  @NonNull
  public final Button negativeButton;

  /**
   * One of two list views; secondaryOptionList is a separate field, so each list is filled and
   * handled on its own.
   */
  @NonNull
  public final ListView optionList;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ListView secondaryOptionList;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Parameters are in alphabetical order, not screen order, so a subclass must match this exact
   * sequence or views end up in the wrong fields.
   */
  protected BottomSheetViewBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, TextView moreItemMessage, Button negativeButton, ListView optionList, Button positiveButton, ListView secondaryOptionList, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.moreItemMessage = moreItemMessage;
    this.negativeButton = negativeButton;
    this.optionList = optionList;
    this.positiveButton = positiveButton;
    this.secondaryOptionList = secondaryOptionList;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static BottomSheetViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component and forwards to the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is not null, the inflated layout is added to root.
    return ViewDataBinding.<BottomSheetViewBinding>inflateInternal(inflater, R.layout.bottom_sheet_view, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent; the caller is responsible for attaching the root.
    return ViewDataBinding.<BottomSheetViewBinding>inflateInternal(inflater, R.layout.bottom_sheet_view, null, false, component);
  }

  public static BottomSheetViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the layout id to build the matching binding for an existing view, then casts it.
    return (BottomSheetViewBinding)bind(component, view, R.layout.bottom_sheet_view);
  }
}
