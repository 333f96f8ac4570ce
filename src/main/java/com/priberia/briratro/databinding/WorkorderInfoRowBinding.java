/*
 * Gives code that inflates or binds the workorder_info_row layout typed access to its five views
 * and to two bindable values: an icon drawable and a title string. Every inflate and bind overload
 * ends in the AndroidX data binding library's inflateInternal or bind call for
 * R.layout.workorder_info_row, so the object returned is the concrete subclass the library pairs
 * with that layout. The setters are abstract. The subclass stores each value in the protected
 * field that the getter reads, then schedules a rebind of the matching view.
 */
package com.priberia.briratro.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class WorkorderInfoRowBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout workorderInfoContainer;

  @NonNull
  public final ImageView workorderInfoIcon;

  @NonNull
  public final ImageView workorderInfoNext;

  @NonNull
  public final TextView workorderInfoText;

  @NonNull
  public final TextView workorderInfoTitle;

  @Bindable
  protected Drawable mIcon;

  @Bindable
  protected String mInfoTitle;

  protected WorkorderInfoRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout workorderInfoContainer, ImageView workorderInfoIcon,
      ImageView workorderInfoNext, TextView workorderInfoText, TextView workorderInfoTitle) {
    // _localFieldCount is passed to ViewDataBinding unchanged. The only subclass shown passes 0
    // because the layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.workorderInfoContainer = workorderInfoContainer;
    this.workorderInfoIcon = workorderInfoIcon;
    this.workorderInfoNext = workorderInfoNext;
    this.workorderInfoText = workorderInfoText;
    this.workorderInfoTitle = workorderInfoTitle;
  }

  /**
   * The implementing class writes the value into mIcon and marks only the icon view for rebinding.
   */
  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setInfoTitle(@Nullable String infoTitle);

  @Nullable
  public String getInfoTitle() {
    return mInfoTitle;
  }

  @NonNull
  public static WorkorderInfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with whatever default component DataBindingUtil currently holds, so the result
    // matches the four-argument form called with that component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkorderInfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent supplies layout params for the new root. When attachToParent is true, the root is
    // also added to parent.
    return ViewDataBinding.<WorkorderInfoRowBinding>inflateInternal(inflater, R.layout.workorder_info_row, parent, attachToParent, component);
  }

  @NonNull
  public static WorkorderInfoRowBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent, so the caller must attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkorderInfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the root gets no layout params from a parent and is returned
    // detached.
    return ViewDataBinding.<WorkorderInfoRowBinding>inflateInternal(inflater, R.layout.workorder_info_row, null, false, component);
  }

  public static WorkorderInfoRowBinding bind(@NonNull View view) {
    // view must be the root of an inflated workorder_info_row, otherwise the library cannot match
    // it to this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkorderInfoRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning this binding type for the layout id passed in.
    return (WorkorderInfoRowBinding)bind(component, view, R.layout.workorder_info_row);
  }
}
