/*
 * Declares the typed view and nested-binding fields for the edit_used_material layout, together
 * with static factories that produce a concrete binding. A subclass constructor supplies every
 * field. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.edit_used_material, and bind wraps a view tree that has already been inflated.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.NoScrollExpandableListview;
import com.priberia.briratro.R;

public abstract class EditUsedMaterialBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AttachmentLayoutBinding usedMaterialAttachments;

  @NonNull
  public final NoScrollExpandableListview usedMaterialListview;

  @NonNull
  public final TextView usedMaterialTitle;

  /**
   * _localFieldCount tells the superclass how many observed fields the subclass tracks. The view
   * arguments are stored unchanged in the final fields.
   */
  protected EditUsedMaterialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ContentLoadingProgressBar loadingProgress, ScrollView scrollView,
      AttachmentLayoutBinding usedMaterialAttachments,
      NoScrollExpandableListview usedMaterialListview, TextView usedMaterialTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.loadingProgress = loadingProgress;
    this.scrollView = scrollView;
    this.usedMaterialAttachments = usedMaterialAttachments;
    this.usedMaterialListview = usedMaterialListview;
    this.usedMaterialTitle = usedMaterialTitle;
  }

  @NonNull
  public static EditUsedMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, then defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditUsedMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.edit_used_material into root following attachToRoot, then returns the
    // binding created for the new view tree.
    return ViewDataBinding.<EditUsedMaterialBinding>inflateInternal(inflater, R.layout.edit_used_material, root, attachToRoot, component);
  }

  @NonNull
  public static EditUsedMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and creates a view that is not attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditUsedMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned binding's root view has no parent.
    return ViewDataBinding.<EditUsedMaterialBinding>inflateInternal(inflater, R.layout.edit_used_material, null, false, component);
  }

  public static EditUsedMaterialBinding bind(@NonNull View view) {
    // Wraps an existing edit_used_material view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditUsedMaterialBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from R.layout.edit_used_material.
    return (EditUsedMaterialBinding)bind(component, view, R.layout.edit_used_material);
  }
}
