/*
 * Declares the data-binding holder for the materials layout, with typed final fields for two
 * spinners, a list, a progress bar, the relative layout holding the spinners, a plain View and the
 * custom swipe-refresh container. The static inflate and bind methods delegate to ViewDataBinding,
 * which picks the concrete subclass for R.layout.materials. The undeprecated overloads differ from
 * the deprecated ones only in passing DataBindingUtil's default binding component. Fields are set
 * once in the protected constructor, which the concrete subclass calls with the views it has
 * located.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public abstract class MaterialsBinding extends ViewDataBinding {
  @NonNull
  public final Spinner categoryMaterial;

  @NonNull
  public final View centerDummyMaterials;

  @NonNull
  public final ListView listviewMaterials;

  @NonNull
  public final RelativeLayout materialSpinnersContent;

  @NonNull
  public final ProgressBar progressBarMaterials;

  @NonNull
  public final Spinner subCategoryMaterial;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeContainerMaterial;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable local fields it
   * tracks for this binding.
   */
  protected MaterialsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner categoryMaterial, View centerDummyMaterials, ListView listviewMaterials,
      RelativeLayout materialSpinnersContent, ProgressBar progressBarMaterials,
      Spinner subCategoryMaterial, BriraTroSwipeRefreshLayout swipeContainerMaterial) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryMaterial = categoryMaterial;
    this.centerDummyMaterials = centerDummyMaterials;
    this.listviewMaterials = listviewMaterials;
    this.materialSpinnersContent = materialSpinnersContent;
    this.progressBarMaterials = progressBarMaterials;
    this.subCategoryMaterial = subCategoryMaterial;
    this.swipeContainerMaterial = swipeContainerMaterial;
  }

  @NonNull
  public static MaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the app-wide default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.materials, attaches it to parent when attachToParent is
    // true, and returns the binding for it.
    return ViewDataBinding.<MaterialsBinding>inflateInternal(inflater, R.layout.materials, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static MaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with false means no container layout params and no attaching.
    return ViewDataBinding.<MaterialsBinding>inflateInternal(inflater, R.layout.materials, null, false, bindingComponent);
  }

  public static MaterialsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MaterialsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The inherited three-argument bind resolves the layout id to its binding class; the cast
    // relies on that class extending MaterialsBinding.
    return (MaterialsBinding)bind(bindingComponent, view, R.layout.materials);
  }
}
