/*
 * Declares typed references to the attachment_details layout's views: date and size texts, name
 * and description editors, save and cancel buttons, and the LinearLayout containers around them.
 * It declares no binding variables. The static methods get the concrete binding from the
 * data-binding runtime by layout id. They use DataBindingUtil's default component unless one is
 * passed to a deprecated overload.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class AttachmentDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView attachmentDate;

  @NonNull
  public final EditText attachmentDescription;

  @NonNull
  public final EditText attachmentName;

  @NonNull
  public final TextView attachmentSize;

  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final Button save;

  @NonNull
  public final LinearLayout saveCancelContainer;

  /**
   * Called by the concrete subclass with views already located; each parameter is stored unchanged
   * in its public final field, so the references stay fixed for the binding's life.
   */
  protected AttachmentDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachmentDate, EditText attachmentDescription, EditText attachmentName,
      TextView attachmentSize, Button cancel, LinearLayout dateContainer,
      LinearLayout descriptionContainer, LinearLayout nameContainer, Button save,
      LinearLayout saveCancelContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentDate = attachmentDate;
    this.attachmentDescription = attachmentDescription;
    this.attachmentName = attachmentName;
    this.attachmentSize = attachmentSize;
    this.cancel = cancel;
    this.dateContainer = dateContainer;
    this.descriptionContainer = descriptionContainer;
    this.nameContainer = nameContainer;
    this.save = save;
    this.saveCancelContainer = saveCancelContainer;
  }

  @NonNull
  public static AttachmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so callers of this
    // overload never choose a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AttachmentDetailsBinding>inflateInternal(inflater, R.layout.attachment_details, root, attachToRoot, component);
  }

  @NonNull
  public static AttachmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root is returned detached and its XML layout params are not
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AttachmentDetailsBinding>inflateInternal(inflater, R.layout.attachment_details, null, false, component);
  }

  @NonNull
  public static AttachmentDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding class to create for an already inflated view;
    // the cast narrows the general result.
    return (AttachmentDetailsBinding)bind(component, view, R.layout.attachment_details);
  }
}
