/*
 * Holds the views of the expense_item layout, one row with a description, a sync icon, a more-info
 * text, a missing-fields text and a remove button. The two-argument inflate path inflates without
 * attaching, adds the view to the parent when asked, and then calls bind. bind finds each required
 * child by id in a fixed order. It throws NullPointerException naming the first id it cannot find.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class ExpenseItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionExpense;

  /**
   * This refers to the same object as rootView, because bind assigns the root itself here instead
   * of looking up a child.
   */
  @NonNull
  public final LinearLayout expenseContainer;

  @NonNull
  public final ImageView expenseSynced;

  @NonNull
  public final TextView expensesMoreInfo;

  @NonNull
  public final TextView missingFields;

  @NonNull
  public final ImageButton removeExpense;

  private ExpenseItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionExpense, @NonNull LinearLayout expenseContainer,
      @NonNull ImageView expenseSynced, @NonNull TextView expensesMoreInfo,
      @NonNull TextView missingFields, @NonNull ImageButton removeExpense) {
    this.rootView = rootView;
    this.descriptionExpense = descriptionExpense;
    this.expenseContainer = expenseContainer;
    this.expenseSynced = expenseSynced;
    this.expensesMoreInfo = expensesMoreInfo;
    this.missingFields = missingFields;
    this.removeExpense = removeExpense;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so bind receives the layout's own root.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.expense_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.description_expense;
      TextView descriptionExpense = ViewBindings.findChildViewById(rootView, id);
      if (descriptionExpense == null) {
        break missingId;
      }

      // No lookup is done for the container. The root itself is cast, and this throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout expenseContainer = (LinearLayout) rootView;

      id = R.id.expense_synced;
      ImageView expenseSynced = ViewBindings.findChildViewById(rootView, id);
      if (expenseSynced == null) {
        break missingId;
      }

      id = R.id.expenses_more_info;
      TextView expensesMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (expensesMoreInfo == null) {
        break missingId;
      }

      id = R.id.missing_fields;
      TextView missingFields = ViewBindings.findChildViewById(rootView, id);
      if (missingFields == null) {
        break missingId;
      }

      id = R.id.remove_expense;
      ImageButton removeExpense = ViewBindings.findChildViewById(rootView, id);
      if (removeExpense == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as expenseContainer, so both fields
      // hold the same view.
      return new ExpenseItemBinding((LinearLayout) rootView, descriptionExpense, expenseContainer,
          expenseSynced, expensesMoreInfo, missingFields, removeExpense);
    }
    // Turns the id of the first missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
