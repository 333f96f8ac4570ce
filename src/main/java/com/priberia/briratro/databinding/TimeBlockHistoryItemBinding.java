/*
 * Binds the time_block_history_item layout, a LinearLayout row, to typed fields for its start,
 * finish, toolbar, fieldworker and status text views, a card, a top-bar layout and a synced image.
 * inflate builds the tree and passes its root to bind, which looks up all eight child views in
 * declaration order. The first lookup that returns null ends the search, and the error names that
 * view's id. Otherwise every field is set and getRoot returns the cast root.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class TimeBlockHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView finishTimeBlockHistoryItem;

  @NonNull
  public final TextView startTimeBlockHistoryItem;

  @NonNull
  public final CardView timeBlockHistoryCard;

  @NonNull
  public final ImageView timeBlockHistorySynced;

  @NonNull
  public final LinearLayout timeBlockHistoryTopBar;

  @NonNull
  public final TextView timeblockFieldworker;

  @NonNull
  public final TextView timeblockStatus;

  @NonNull
  public final TextView toolbarTimeBlockHistoryItem;

  private TimeBlockHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView finishTimeBlockHistoryItem, @NonNull TextView startTimeBlockHistoryItem,
      @NonNull CardView timeBlockHistoryCard, @NonNull ImageView timeBlockHistorySynced,
      @NonNull LinearLayout timeBlockHistoryTopBar, @NonNull TextView timeblockFieldworker,
      @NonNull TextView timeblockStatus, @NonNull TextView toolbarTimeBlockHistoryItem) {
    this.rootView = rootView;
    this.finishTimeBlockHistoryItem = finishTimeBlockHistoryItem;
    this.startTimeBlockHistoryItem = startTimeBlockHistoryItem;
    this.timeBlockHistoryCard = timeBlockHistoryCard;
    this.timeBlockHistorySynced = timeBlockHistorySynced;
    this.timeBlockHistoryTopBar = timeBlockHistoryTopBar;
    this.timeblockFieldworker = timeblockFieldworker;
    this.timeblockStatus = timeblockStatus;
    this.toolbarTimeBlockHistoryItem = toolbarTimeBlockHistoryItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeBlockHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeBlockHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the row is added
    // with addView, so a null parent then throws.
    View root = inflater.inflate(R.layout.time_block_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeBlockHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id on the view that was absent.
    // For example, a layout lacking time_block_history_card stops there, and the five later
    // lookups never run.
    missingId: {
      id = R.id.finish_time_block_history_item;
      TextView finishTimeBlockHistoryItem = ViewBindings.findChildViewById(rootView, id);
      if (finishTimeBlockHistoryItem == null) {
        break missingId;
      }

      id = R.id.start_time_block_history_item;
      TextView startTimeBlockHistoryItem = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBlockHistoryItem == null) {
        break missingId;
      }

      id = R.id.time_block_history_card;
      CardView timeBlockHistoryCard = ViewBindings.findChildViewById(rootView, id);
      if (timeBlockHistoryCard == null) {
        break missingId;
      }

      id = R.id.time_block_history_synced;
      ImageView timeBlockHistorySynced = ViewBindings.findChildViewById(rootView, id);
      if (timeBlockHistorySynced == null) {
        break missingId;
      }

      id = R.id.time_block_history_top_bar;
      // The top bar is a separate child found by id, not the root, even though both are
      // LinearLayouts.
      LinearLayout timeBlockHistoryTopBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBlockHistoryTopBar == null) {
        break missingId;
      }

      id = R.id.timeblock_fieldworker;
      TextView timeblockFieldworker = ViewBindings.findChildViewById(rootView, id);
      if (timeblockFieldworker == null) {
        break missingId;
      }

      id = R.id.timeblock_status;
      TextView timeblockStatus = ViewBindings.findChildViewById(rootView, id);
      if (timeblockStatus == null) {
        break missingId;
      }

      id = R.id.toolbar_time_block_history_item;
      TextView toolbarTimeBlockHistoryItem = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTimeBlockHistoryItem == null) {
        break missingId;
      }

      // Only reached after all eight lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      return new TimeBlockHistoryItemBinding((LinearLayout) rootView, finishTimeBlockHistoryItem,
          startTimeBlockHistoryItem, timeBlockHistoryCard, timeBlockHistorySynced,
          timeBlockHistoryTopBar, timeblockFieldworker, timeblockStatus, toolbarTimeBlockHistoryItem);
    }
    // The message carries the full resource name, e.g.
    // com.priberia.briratro:id/timeblock_status.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException at bind time, so a binding
    // is never returned with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
