/*
 * View binding for a layout with a RelativeLayout root that holds a RecyclerView, plus an activity
 * button, a Chronometer, a timer button and the container holding them. bind finds the five
 * children by id in a fixed order, and the first one missing ends the search with an exception
 * that names it. inflate builds the layout and then reuses bind, adding the view to a parent only
 * when asked.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class TeamBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView listViewTeam;

  @NonNull
  public final Button workorderActivityDisplay;

  @NonNull
  public final Chronometer workorderTimeDisplay;

  @NonNull
  public final ImageButton workorderTimerButton;

  @NonNull
  public final LinearLayout workorderTimerContainer;

  private TeamBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView listViewTeam,
      @NonNull Button workorderActivityDisplay, @NonNull Chronometer workorderTimeDisplay,
      @NonNull ImageButton workorderTimerButton,
      @NonNull LinearLayout workorderTimerContainer) {
    this.rootView = rootView;
    this.listViewTeam = listViewTeam;
    this.workorderActivityDisplay = workorderActivityDisplay;
    this.workorderTimeDisplay = workorderTimeDisplay;
    this.workorderTimerButton = workorderTimerButton;
    this.workorderTimerContainer = workorderTimerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent only for layout parameters. The optional addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamBinding bind(@NonNull View rootView) {
    int id;
    // The order is listView_team, workorder_activity_display, workorder_time_display,
    // workorder_timer_button, workorder_timer_container. id is updated before each lookup, so a
    // break reports the first missing view.
    missingId: {
      id = R.id.listView_team;
      RecyclerView listViewTeam = ViewBindings.findChildViewById(rootView, id);
      if (listViewTeam == null) {
        break missingId;
      }

      id = R.id.workorder_activity_display;
      Button workorderActivityDisplay = ViewBindings.findChildViewById(rootView, id);
      if (workorderActivityDisplay == null) {
        break missingId;
      }

      // The Chronometer lookup is typed by the variable. A view with this id of an incompatible
      // type would fail at the assignment rather than be reported as missing.
      id = R.id.workorder_time_display;
      Chronometer workorderTimeDisplay = ViewBindings.findChildViewById(rootView, id);
      if (workorderTimeDisplay == null) {
        break missingId;
      }

      id = R.id.workorder_timer_button;
      ImageButton workorderTimerButton = ViewBindings.findChildViewById(rootView, id);
      if (workorderTimerButton == null) {
        break missingId;
      }

      // The container is looked up separately from the three views above it. The lookup matches by
      // id only and does not check that they are its children.
      id = R.id.workorder_timer_container;
      LinearLayout workorderTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (workorderTimerContainer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a layout with a different root type throws
      // ClassCastException at this point.
      return new TeamBinding((RelativeLayout) rootView, listViewTeam, workorderActivityDisplay,
          workorderTimeDisplay, workorderTimerButton, workorderTimerContainer);
    }
    // Only reached through break. The full resource name of the id that was not found is put into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
