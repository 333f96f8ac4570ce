/*
 * Holds typed references to every child of the workorderview_layout tree, on top of
 * ViewDataBinding's data binding support. These include nested bindings for its rows, tabs,
 * toolbar, banner and the service, material and asset sections. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with the layout resource, and each bind overload ends in the
 * base class's bind. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). The protected constructor hands the component, root and
 * local field count to the superclass and then stores the child references in final fields, so
 * they stay fixed for the life of the binding.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

/**
 * Abstract, so callers obtain instances only through the static inflate and bind methods, which
 * get them from ViewDataBinding.
 */
public abstract class WorkorderviewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout allAttachmentsContainer;

  /**
   * One of three ServiceMaterialAssetLayoutBinding fields, with materialUsedContainer and
   * servicesContainer; each wraps a separate section, so choose the section by field, not by type.
   */
  @NonNull
  public final ServiceMaterialAssetLayoutBinding assetUsedContainer;

  @NonNull
  public final LinearLayout attachmentsContainer;

  @NonNull
  public final TextView attachmentsHeaderTitle;

  @NonNull
  public final AttachmentLayoutBinding attachmentsTab;

  @NonNull
  public final CollapseToolbarBinding collapseToolbar;

  /**
   * detailsTab, expensesTab, notesTab and timeTab share WorkorderRowTabBinding, each bound to its
   * own row in the tree.
   */
  @NonNull
  public final WorkorderRowTabBinding detailsTab;

  @NonNull
  public final WorkorderRowTabBinding expensesTab;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final ImageView mapWorkOrder;

  @NonNull
  public final ServiceMaterialAssetLayoutBinding materialUsedContainer;

  @NonNull
  public final WorkorderRowTabBinding notesTab;

  @NonNull
  public final LinearLayout recentTimeblockContainer;

  @NonNull
  public final RecyclerView recentTimeblockRecyclerview;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ServiceMaterialAssetLayoutBinding servicesContainer;

  @NonNull
  public final ImageView signature;

  @NonNull
  public final LinearLayout signatureContainer;

  @NonNull
  public final ImageView streetViewWorkorder;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeDownRefresh;

  @NonNull
  public final SyncBannerBinding syncBanner;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final WorkorderRowTabBinding timeTab;

  @NonNull
  public final TextView woInfoHeaderTitle;

  /**
   * Six WorkorderInfoRowBinding fields follow (account, contact, lead, message, reason, status),
   * each a separate instance for its own row.
   */
  @NonNull
  public final WorkorderInfoRowBinding workorderAccountInfoContainer;

  @NonNull
  public final MaterialButton workorderActivityDisplay;

  @NonNull
  public final TextView workorderAddress;

  @NonNull
  public final WorkorderInfoRowBinding workorderContactInfoContainer;

  @NonNull
  public final WorkorderInfoRowBinding workorderLeadInfoContainer;

  @NonNull
  public final WorkorderInfoRowBinding workorderMessageInfoContainer;

  @NonNull
  public final WorkorderInfoRowBinding workorderReasonInfoContainer;

  @NonNull
  public final WorkorderInfoRowBinding workorderStatusInfoContainer;

  @NonNull
  public final Chronometer workorderTimeDisplay;

  @NonNull
  public final ImageButton workorderTimerButton;

  @NonNull
  public final LinearLayout workorderTimerContainer;

  /**
   * Takes every child already resolved; _bindingComponent may be null, and _localFieldCount is the
   * number of observable local fields the base class sets up tracking for.
   */
  protected WorkorderviewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout allAttachmentsContainer, ServiceMaterialAssetLayoutBinding assetUsedContainer,
      LinearLayout attachmentsContainer, TextView attachmentsHeaderTitle,
      AttachmentLayoutBinding attachmentsTab, CollapseToolbarBinding collapseToolbar,
      WorkorderRowTabBinding detailsTab, WorkorderRowTabBinding expensesTab,
      ContentLoadingProgressBar loadingProgress, ImageView mapWorkOrder,
      ServiceMaterialAssetLayoutBinding materialUsedContainer, WorkorderRowTabBinding notesTab,
      LinearLayout recentTimeblockContainer, RecyclerView recentTimeblockRecyclerview,
      NestedScrollView scrollView, ServiceMaterialAssetLayoutBinding servicesContainer,
      ImageView signature, LinearLayout signatureContainer, ImageView streetViewWorkorder,
      BriraTroSwipeRefreshLayout swipeDownRefresh, SyncBannerBinding syncBanner,
      LinearLayout timeContainer, WorkorderRowTabBinding timeTab, TextView woInfoHeaderTitle,
      WorkorderInfoRowBinding workorderAccountInfoContainer,
      MaterialButton workorderActivityDisplay, TextView workorderAddress,
      WorkorderInfoRowBinding workorderContactInfoContainer,
      WorkorderInfoRowBinding workorderLeadInfoContainer,
      WorkorderInfoRowBinding workorderMessageInfoContainer,
      WorkorderInfoRowBinding workorderReasonInfoContainer,
      WorkorderInfoRowBinding workorderStatusInfoContainer, Chronometer workorderTimeDisplay,
      ImageButton workorderTimerButton, LinearLayout workorderTimerContainer) {
    // Must run first, as Java requires, so the base class records the root and component before
    // the child references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.allAttachmentsContainer = allAttachmentsContainer;
    this.assetUsedContainer = assetUsedContainer;
    this.attachmentsContainer = attachmentsContainer;
    this.attachmentsHeaderTitle = attachmentsHeaderTitle;
    this.attachmentsTab = attachmentsTab;
    this.collapseToolbar = collapseToolbar;
    this.detailsTab = detailsTab;
    this.expensesTab = expensesTab;
    this.loadingProgress = loadingProgress;
    this.mapWorkOrder = mapWorkOrder;
    this.materialUsedContainer = materialUsedContainer;
    this.notesTab = notesTab;
    this.recentTimeblockContainer = recentTimeblockContainer;
    this.recentTimeblockRecyclerview = recentTimeblockRecyclerview;
    this.scrollView = scrollView;
    this.servicesContainer = servicesContainer;
    this.signature = signature;
    this.signatureContainer = signatureContainer;
    this.streetViewWorkorder = streetViewWorkorder;
    this.swipeDownRefresh = swipeDownRefresh;
    this.syncBanner = syncBanner;
    this.timeContainer = timeContainer;
    this.timeTab = timeTab;
    this.woInfoHeaderTitle = woInfoHeaderTitle;
    this.workorderAccountInfoContainer = workorderAccountInfoContainer;
    this.workorderActivityDisplay = workorderActivityDisplay;
    this.workorderAddress = workorderAddress;
    this.workorderContactInfoContainer = workorderContactInfoContainer;
    this.workorderLeadInfoContainer = workorderLeadInfoContainer;
    this.workorderMessageInfoContainer = workorderMessageInfoContainer;
    this.workorderReasonInfoContainer = workorderReasonInfoContainer;
    this.workorderStatusInfoContainer = workorderStatusInfoContainer;
    this.workorderTimeDisplay = workorderTimeDisplay;
    this.workorderTimerButton = workorderTimerButton;
    this.workorderTimerContainer = workorderTimerContainer;
  }

  @NonNull
  public static WorkorderviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses whatever component DataBindingUtil currently holds as its default, which stays null
    // unless setDefaultComponent was called.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WorkorderviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // inflateInternal inflates workorderview_layout under the given parent and attach flag and
    // returns the binding for the new root. With attachToParent false, the root gets parent-based
    // LayoutParams but is not added.
    return ViewDataBinding.<WorkorderviewLayoutBinding>inflateInternal(inflater, R.layout.workorderview_layout, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static WorkorderviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, again using the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WorkorderviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attach false, the root is returned unattached and its layout_
    // attributes are not turned into LayoutParams.
    return ViewDataBinding.<WorkorderviewLayoutBinding>inflateInternal(inflater, R.layout.workorderview_layout, null, false, bindingComponent);
  }

  @NonNull
  public static WorkorderviewLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static WorkorderviewLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout ID tells the base bind which layout the view came from. The view must be the root
    // of a workorderview_layout inflation, and the result is cast back to this type.
    return (WorkorderviewLayoutBinding)bind(bindingComponent, view, R.layout.workorderview_layout);
  }
}
