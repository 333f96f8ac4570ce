/*
 * Base data binding for a label/value row with a chevron image. It holds final references to the
 * chevron, label and value views, and two bindable values: the label String and whether the
 * chevron is visible. Getters return the stored fields. Setters are abstract, so the subclass that
 * stores a value also marks it dirty and rebinds. Factories without a component use
 * DataBindingUtil's default component and forward to the deprecated overloads that pass
 * R.layout.label_value_line_item.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

/**
 * Base binding for layout label_value_line_item.
 */
public abstract class LabelValueLineItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView value;

  /**
   * Written only by the subclass setter; getLabel returns it as stored, including null.
   */
  @Bindable
  protected String mLabel;

  /**
   * Defaults to false until setChevronVisible is called.
   */
  @Bindable
  protected boolean mChevronVisible;

  /**
   * Views are stored in final fields in this order: chevron, label text, value.
   */
  protected LabelValueLineItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView chevron, TextView labelText, TextView value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.labelText = labelText;
    this.value = value;
  }

  /**
   * Abstract so the implementation can record the value and trigger a rebind; a plain field write
   * would not refresh the view.
   */
  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  /**
   * Like setLabel, the implementation must store the flag and request a rebind.
   */
  public abstract void setChevronVisible(boolean chevronVisible);

  public boolean getChevronVisible() {
    return mChevronVisible;
  }

  @NonNull
  public static LabelValueLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LabelValueLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot control whether the inflated row is added to a parent.
    return ViewDataBinding.<LabelValueLineItemBinding>inflateInternal(inflater, R.layout.label_value_line_item, root, attachToRoot, component);
  }

  @NonNull
  public static LabelValueLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LabelValueLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching; the caller places the row, for example in a list adapter.
    return ViewDataBinding.<LabelValueLineItemBinding>inflateInternal(inflater, R.layout.label_value_line_item, null, false, component);
  }

  public static LabelValueLineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LabelValueLineItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding for the existing view, and the result is cast to this
    // type.
    return (LabelValueLineItemBinding)bind(component, view, R.layout.label_value_line_item);
  }
}
