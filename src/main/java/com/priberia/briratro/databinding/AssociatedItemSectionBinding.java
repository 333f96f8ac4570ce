/*
 * Declares the typed view fields and the title variable for the associated_item_section
 * data-binding layout; the concrete subclass supplies setTitle and the rebinding logic. Static
 * inflate and bind methods get the binding from the data-binding runtime by layout id. The
 * overloads without a component pass DataBindingUtil's default component.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priberia.briratro.R;

public abstract class AssociatedItemSectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView associatedItemRecyclerview;

  @NonNull
  public final Toolbar associatedItemToolbar;

  /**
   * Written by the subclass's setTitle and read by getTitle; null until a title is set.
   */
  @Bindable
  protected String mTitle;

  protected AssociatedItemSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView associatedItemRecyclerview, Toolbar associatedItemToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.associatedItemRecyclerview = associatedItemRecyclerview;
    this.associatedItemToolbar = associatedItemToolbar;
  }

  /**
   * The implementation stores the value in mTitle, marks it dirty and requests a rebind, so the
   * toolbar text changes on the next binding pass.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static AssociatedItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AssociatedItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime inflates this layout id and creates the binding class registered for it; the
    // type argument types the result.
    return ViewDataBinding.<AssociatedItemSectionBinding>inflateInternal(inflater, R.layout.associated_item_section, root, attachToRoot, component);
  }

  @NonNull
  public static AssociatedItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AssociatedItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AssociatedItemSectionBinding>inflateInternal(inflater, R.layout.associated_item_section, null, false, component);
  }

  @NonNull
  public static AssociatedItemSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AssociatedItemSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The protected ViewDataBinding.bind gets the binding for an already inflated view using this
    // layout id; the cast narrows its general result to this type.
    return (AssociatedItemSectionBinding)bind(component, view, R.layout.associated_item_section);
  }
}
