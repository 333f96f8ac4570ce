/*
 * Typed access to the views of the add_asset layout: seven text inputs, each a TextInputEditText
 * paired with a TextInputLayout field named as its container, for an asset's name, template,
 * default division, parent asset, serial, MAC and UPC. The static inflate and bind methods all end
 * in ViewDataBinding calls keyed by R.layout.add_asset, and the overloads without a component fill
 * in DataBindingUtil's default one.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

/**
 * Base binding for layout add_asset.
 */
public abstract class AddAssetBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once by the constructor; NonNull marks every one of the
   * fourteen as always present.
   */
  @NonNull
  public final TextInputEditText createAssetDefaultDivision;

  @NonNull
  public final TextInputLayout createAssetDefaultDivisionContainer;

  @NonNull
  public final TextInputEditText createAssetMac;

  @NonNull
  public final TextInputLayout createAssetMacContainer;

  @NonNull
  public final TextInputEditText createAssetName;

  @NonNull
  public final TextInputLayout createAssetNameContainer;

  @NonNull
  public final TextInputEditText createAssetParentAsset;

  @NonNull
  public final TextInputLayout createAssetParentAssetContainer;

  @NonNull
  public final TextInputEditText createAssetSerial;

  @NonNull
  public final TextInputLayout createAssetSerialContainer;

  @NonNull
  public final TextInputEditText createAssetTemplate;

  @NonNull
  public final TextInputLayout createAssetTemplateContainer;

  @NonNull
  public final TextInputEditText createAssetUpc;

  @NonNull
  public final TextInputLayout createAssetUpcContainer;

  /**
   * The fourteen views come in alphabetical pairs, edit text before its container; a subclass must
   * keep this order, because the types alternate and swapping two views of one type still
   * compiles.
   */
  protected AddAssetBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText createAssetDefaultDivision, TextInputLayout createAssetDefaultDivisionContainer, TextInputEditText createAssetMac, TextInputLayout createAssetMacContainer, TextInputEditText createAssetName, TextInputLayout createAssetNameContainer, TextInputEditText createAssetParentAsset, TextInputLayout createAssetParentAssetContainer, TextInputEditText createAssetSerial, TextInputLayout createAssetSerialContainer, TextInputEditText createAssetTemplate, TextInputLayout createAssetTemplateContainer, TextInputEditText createAssetUpc, TextInputLayout createAssetUpcContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createAssetDefaultDivision = createAssetDefaultDivision;
    this.createAssetDefaultDivisionContainer = createAssetDefaultDivisionContainer;
    this.createAssetMac = createAssetMac;
    this.createAssetMacContainer = createAssetMacContainer;
    this.createAssetName = createAssetName;
    this.createAssetNameContainer = createAssetNameContainer;
    this.createAssetParentAsset = createAssetParentAsset;
    this.createAssetParentAssetContainer = createAssetParentAssetContainer;
    this.createAssetSerial = createAssetSerial;
    this.createAssetSerialContainer = createAssetSerialContainer;
    this.createAssetTemplate = createAssetTemplate;
    this.createAssetTemplateContainer = createAssetTemplateContainer;
    this.createAssetUpc = createAssetUpc;
    this.createAssetUpcContainer = createAssetUpcContainer;
  }

  /**
   * root and attachToRoot work as in LayoutInflater.inflate: with attachToRoot true the inflated
   * view is added to root, and with it false root only supplies layout parameters.
   */
  @NonNull
  public static AddAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddAssetBinding>inflateInternal(inflater, R.layout.add_asset, root, attachToRoot, component);
  }

  /**
   * Inflates detached, the same as the overload below with root null and attachToRoot false.
   */
  @NonNull
  public static AddAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AddAssetBinding>inflateInternal(inflater, R.layout.add_asset, null, false, component);
  }

  /**
   * Binds a view that was already inflated from add_asset, using the default component.
   */
  public static AddAssetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddAssetBinding bind(@NonNull View view, @Nullable Object component) {
    return (AddAssetBinding)bind(component, view, R.layout.add_asset);
  }
}
