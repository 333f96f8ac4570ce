/*
 * Abstract data binding for the delete_button layout. It exposes the button TextView and a
 * bindable title, leaves setTitle to a subclass, which must store the value and trigger a rebind,
 * and offers static inflate and bind entry points for the layout resource.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class DeleteButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteButton;

  /**
   * Holds the value last given to setTitle, and the subclass reads it when binding.
   */
  @Bindable
  protected String mTitle;

  protected DeleteButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static DeleteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeleteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates through ViewDataBinding with the given component, and attachToRoot decides whether
    // root gets the new view.
    return ViewDataBinding.<DeleteButtonBinding>inflateInternal(inflater, R.layout.delete_button, root, attachToRoot, component);
  }

  @NonNull
  public static DeleteButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeleteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is left unattached.
    return ViewDataBinding.<DeleteButtonBinding>inflateInternal(inflater, R.layout.delete_button, null, false, component);
  }

  @NonNull
  public static DeleteButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeleteButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view from this layout instead of inflating a new one.
    return (DeleteButtonBinding)bind(component, view, R.layout.delete_button);
  }
}
