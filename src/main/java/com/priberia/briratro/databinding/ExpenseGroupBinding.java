/*
 * Holds the views of the expense_group layout: a LinearLayout root, a RecyclerView and a header
 * TextView. The two-argument inflate path inflates without attaching, attaches to the parent
 * itself when asked, and then calls bind. bind looks up each required child by id and throws
 * NullPointerException naming the first one it cannot find.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class ExpenseGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView expenseItemRecyclerview;

  @NonNull
  public final TextView header;

  private ExpenseGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView expenseItemRecyclerview, @NonNull TextView header) {
    this.rootView = rootView;
    this.expenseItemRecyclerview = expenseItemRecyclerview;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so root is always the layout's own root.
    // That root is what bind expects. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.expense_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseGroupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.expense_item_recyclerview;
      RecyclerView expenseItemRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (expenseItemRecyclerview == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new ExpenseGroupBinding((LinearLayout) rootView, expenseItemRecyclerview, header);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
