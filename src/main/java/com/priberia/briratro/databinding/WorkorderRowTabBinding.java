/*
 * Gives code that inflates or binds the workorder_row_tab layout its arrow image, tab container
 * and name text, plus one bindable string: the tab name. Every inflate and bind overload resolves
 * through the data binding library against R.layout.workorder_row_tab and returns the concrete
 * subclass paired with it. That subclass implements setTabName by storing the string in mTabName
 * and scheduling a rebind of the tabName view. getTabName returns whatever was last stored.
 */
package com.priberia.briratro.databinding;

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

public abstract class WorkorderRowTabBinding extends ViewDataBinding {
  @NonNull
  public final ImageView next;

  @NonNull
  public final LinearLayout tab;

  @NonNull
  public final TextView tabName;

  @Bindable
  protected String mTabName;

  protected WorkorderRowTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView next, LinearLayout tab, TextView tabName) {
    // The views are assigned once and never replaced. _localFieldCount goes to ViewDataBinding
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.next = next;
    this.tab = tab;
    this.tabName = tabName;
  }

  /**
   * The implementing class stores the value and marks the tabName text for rebinding.
   */
  public abstract void setTabName(@Nullable String tabName);

  @Nullable
  public String getTabName() {
    return mTabName;
  }

  @NonNull
  public static WorkorderRowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's current default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkorderRowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent supplies the root's layout params. When attachToParent is true, the root is also
    // added to it.
    return ViewDataBinding.<WorkorderRowTabBinding>inflateInternal(inflater, R.layout.workorder_row_tab, parent, attachToParent, component);
  }

  @NonNull
  public static WorkorderRowTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkorderRowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the root is returned detached and without layout params from a
    // parent.
    return ViewDataBinding.<WorkorderRowTabBinding>inflateInternal(inflater, R.layout.workorder_row_tab, null, false, component);
  }

  public static WorkorderRowTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkorderRowTabBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated workorder_row_tab for the cast to this type to hold.
    return (WorkorderRowTabBinding)bind(component, view, R.layout.workorder_row_tab);
  }
}
