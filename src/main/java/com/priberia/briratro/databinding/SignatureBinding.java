/*
 * Holds the five views of the signature layout for a data binding whose concrete subclass the
 * library builds. inflate creates a new view tree from R.layout.signature, while bind wraps a tree
 * that is already inflated. Both go through ViewDataBinding. Overloads that take no component pass
 * DataBindingUtil's default component, and the overloads that do take one are deprecated.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.ui.workorder.attachments.signature.SignatureView;
import com.priberia.briratro.R;

public abstract class SignatureBinding extends ViewDataBinding {

  @NonNull
  public final TextView clearSignature;

  @NonNull
  public final EditText descriptionView;

  @NonNull
  public final TextView saveSignature;

  @NonNull
  public final SignatureView sigView;

  @NonNull
  public final CardView signatureContainer;

  /**
   * Stores the views that the subclass pulled out of its bindings array. _localFieldCount tells
   * the superclass how many fields it watches; SignatureBindingImpl passes 0.
   */
  protected SignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView clearSignature, EditText descriptionView, TextView saveSignature,
      SignatureView sigView, CardView signatureContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearSignature = clearSignature;
    this.descriptionView = descriptionView;
    this.saveSignature = saveSignature;
    this.sigView = sigView;
    this.signatureContainer = signatureContainer;
  }

  /**
   * When attachToRoot is true, the inflated layout is added to root. Either way, root supplies the
   * layout parameters for the layout's top view.
   */
  @NonNull
  public static SignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SignatureBinding>inflateInternal(inflater, R.layout.signature, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static SignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SignatureBinding>inflateInternal(inflater, R.layout.signature, null, false, component);
  }

  /**
   * Wraps a view already inflated from R.layout.signature and returns the binding built for it.
   * The result is cast to this type.
   */
  @NonNull
  public static SignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SignatureBinding bind(@NonNull View view, @Nullable Object component) {
    return (SignatureBinding)bind(component, view, R.layout.signature);
  }
}
