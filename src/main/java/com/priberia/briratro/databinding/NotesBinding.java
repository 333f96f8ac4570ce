/*
 * Abstract data-binding holder for the notes screen, exposing the nested binding of the included
 * collapse toolbar and a RecyclerView. The static inflate and bind overloads route through
 * ViewDataBinding with R.layout.notes; the undeprecated ones supply DataBindingUtil's default
 * component. The concrete subclass passes the located views to the protected constructor.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priberia.briratro.R;

public abstract class NotesBinding extends ViewDataBinding {
  /**
   * A binding rather than a view: the toolbar comes from an included layout with its own binding
   * object.
   */
  @NonNull
  public final CollapseToolbarBinding collapseToolbar;

  @NonNull
  public final RecyclerView listviewNotes;

  protected NotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapseToolbarBinding collapseToolbar, RecyclerView listviewNotes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapseToolbar = collapseToolbar;
    this.listviewNotes = listviewNotes;
  }

  @NonNull
  public static NotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object bindingComponent) {
    // Inflates R.layout.notes, attaching to parent only when attachToParent is true, and returns
    // the matching binding.
    return ViewDataBinding.<NotesBinding>inflateInternal(inflater, R.layout.notes, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static NotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Null parent and false: no attaching and no container layout params.
    return ViewDataBinding.<NotesBinding>inflateInternal(inflater, R.layout.notes, null, false, bindingComponent);
  }

  public static NotesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotesBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast relies on R.layout.notes resolving to a subclass of NotesBinding.
    return (NotesBinding)bind(bindingComponent, view, R.layout.notes);
  }
}
