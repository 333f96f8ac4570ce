/*
 * Declares the data-binding class for the input item image layout: final references to its eight
 * views plus one bound string, inputName. Every inflate and bind overload passes
 * R.layout.input_item_image to ViewDataBinding, which returns the concrete binding for that
 * layout. The overloads without a component argument pass DataBindingUtil's default component. A
 * subclass implements setInputName and decides when the name reaches the view.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priberia.briratro.R;

abstract public class InputItemImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addImage;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView helpText;

  @NonNull
  public final RecyclerView imageAttachments;

  @NonNull
  public final EditText imageComment;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final TextView nameItem;

  @NonNull
  public final Button refresh;

  /**
   * Last value passed to setInputName; getInputName returns it and the subclass reads it when
   * bindings run. It stays null until a name is set.
   */
  @Bindable
  protected String mInputName;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
   * passes zero and supplies the views from its slot array.
   */
  protected InputItemImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addImage, View divider, ImageView helpText, RecyclerView imageAttachments,
      EditText imageComment, LinearLayout inputContainer, TextView nameItem, Button refresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addImage = addImage;
    this.divider = divider;
    this.helpText = helpText;
    this.imageAttachments = imageAttachments;
    this.imageComment = imageComment;
    this.inputContainer = inputContainer;
    this.nameItem = nameItem;
    this.refresh = refresh;
  }

  /**
   * In the subclass, setting a name only marks the binding dirty and schedules a rebind, so the
   * text view changes when bindings execute, not during this call.
   */
  public abstract void setInputName(@Nullable String inputName);

  @Nullable
  public String getInputName() {
    return mInputName;
  }

  /**
   * Unlike the plain view bindings, attachToRoot goes straight to the inflater, so with true the
   * view is added to root during inflation.
   */
  @NonNull
  public static InputItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only fixes the return type; the object returned is whatever binding
    // ViewDataBinding builds for this layout id.
    return ViewDataBinding.<InputItemImageBinding>inflateInternal(inflater, R.layout.input_item_image, root, attachToRoot, component);
  }

  @NonNull
  public static InputItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout parameters are not resolved and the view stays
    // detached.
    return ViewDataBinding.<InputItemImageBinding>inflateInternal(inflater, R.layout.input_item_image, null, false, component);
  }

  @NonNull
  public static InputItemImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding is built for view, so view must have been inflated from
    // input_item_image for the cast to hold.
    return (InputItemImageBinding)bind(component, view, R.layout.input_item_image);
  }
}
