/*
 * Binds the team_item layout, a LinearLayout row, to typed fields so callers reach its name,
 * activity and check-in text views, the check-in switch and the delete button without their own
 * lookups. Either inflate overload builds the view tree and hands its root to bind. bind looks up
 * each child by id in a fixed order and builds the binding only if all of them are found. The root
 * doubles as fieldworkerBox, so those two references are the same view.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.priberia.briratro.R;

public final class TeamItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkinStatus;

  @NonNull
  public final ImageButton deleteTeamMember;

  @NonNull
  public final TextView fieldworkerActivity;

  @NonNull
  public final LinearLayout fieldworkerBox;

  @NonNull
  public final SwitchMaterial fieldworkerCheckin;

  @NonNull
  public final TextView fieldworkerName;

  private TeamItemBinding(@NonNull LinearLayout rootView, @NonNull TextView checkinStatus,
      @NonNull ImageButton deleteTeamMember, @NonNull TextView fieldworkerActivity,
      @NonNull LinearLayout fieldworkerBox, @NonNull SwitchMaterial fieldworkerCheckin,
      @NonNull TextView fieldworkerName) {
    this.rootView = rootView;
    this.checkinStatus = checkinStatus;
    this.deleteTeamMember = deleteTeamMember;
    this.fieldworkerActivity = fieldworkerActivity;
    this.fieldworkerBox = fieldworkerBox;
    this.fieldworkerCheckin = fieldworkerCheckin;
    this.fieldworkerName = fieldworkerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the row. Attaching is
    // left to the next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.team_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so when a lookup returns null the break lands below with
    // the id of that missing view.
    missingId: {
      id = R.id.checkin_status;
      TextView checkinStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkinStatus == null) {
        break missingId;
      }

      id = R.id.delete_team_member;
      ImageButton deleteTeamMember = ViewBindings.findChildViewById(rootView, id);
      if (deleteTeamMember == null) {
        break missingId;
      }

      id = R.id.fieldworker_activity;
      TextView fieldworkerActivity = ViewBindings.findChildViewById(rootView, id);
      if (fieldworkerActivity == null) {
        break missingId;
      }

      // The row's own root is its fieldworker_box, so it is cast rather than searched for. A root
      // that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout fieldworkerBox = (LinearLayout) rootView;

      id = R.id.fieldworker_checkin;
      SwitchMaterial fieldworkerCheckin = ViewBindings.findChildViewById(rootView, id);
      if (fieldworkerCheckin == null) {
        break missingId;
      }

      id = R.id.fieldworker_name;
      TextView fieldworkerName = ViewBindings.findChildViewById(rootView, id);
      if (fieldworkerName == null) {
        break missingId;
      }

      return new TeamItemBinding((LinearLayout) rootView, checkinStatus, deleteTeamMember,
          fieldworkerActivity, fieldworkerBox, fieldworkerCheckin, fieldworkerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
