/*
 * Drives the asset schedule form: fills it from the fragment arguments, opens date-time pickers,
 * checks chosen dates and deletes the schedule. Which path runs depends on whether the arguments
 * hold an AssetSchedule parcelable. For a new schedule, picked dates are kept in startDate and
 * endDate and written, with the is-current flag, into one shared result Intent set on the
 * activity; nothing is sent to the server. For an existing schedule, each picked date is first
 * checked by ValidateAssetScheduleChangeTask, then saved by AssetScheduleTask, and the returned
 * dates are copied back into the argument object before the form is redrawn.
 */
package com.briratro.client.ui.workorder.asset.schedule.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.asynctask.asset.AssetScheduleTask;
import com.briratro.client.asynctask.asset.RemoveAssetScheduleTask;
import com.briratro.client.asynctask.asset.ValidateAssetScheduleChangeTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.DateTimePickerDialog;
import com.briratro.client.widget.DateTimePickerDialogPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.Calendar;

public class EditCreateAssetScheduleFragmentPresenter implements DateTimePickerDialogPresenter.DateTimePickerDialogListener {

    /**
     * One Intent collects every extra across picks and is passed again to each setResult call, so
     * the result holds all values chosen so far.
     */
    private Intent intent;

    private EditCreateAssetScheduleFragment view;

    /**
     * -1 means not chosen yet; these are set only in the new-schedule branch of onSave, and locals
     * of the same names in setupInputFields and onSave shadow them.
     */
    private long  endDate;
    private long  startDate;

    public EditCreateAssetScheduleFragmentPresenter(EditCreateAssetScheduleFragment view) {
        this.view= view;
        intent = new Intent();
        endDate = -1;
        startDate =-1;
    }

    public String getTitle() {
        AssetSchedule assetSchedule = getAssetSchedule();
        if (assetSchedule == null) {
            return "Add Asset Event";
        } else {
            return "Edit Asset Event";
        }
    }

    /**
     * Requires fragment arguments; the asset and account names come from them for both new and
     * existing schedules, and their next arrows are hidden.
     */
    public void setupInputFields() {

        AssetSchedule assetSchedule = getAssetSchedule();
        Bundle args = view.getArguments();

        view.getBinding().assetScheduleAccount.next.setVisibility(View.GONE);
        view.getBinding().assetItemName.next.setVisibility(View.GONE);

        String assetName = args.getString("com.briratro.server.model.asset.name");
        view.getBinding().assetItemName.valueItem .setText(assetName);
        String accountName= args.getString("com.briratro.server.model.account.name");
        view.getBinding().assetScheduleAccount.valueItem.setText(accountName);

        // A new schedule gets only the two names; dates stay empty and the saving flag is left as
        // it was.
        if (assetSchedule == null) {
            return;
        }

        JBBField field = assetSchedule.findJBBField("Start_Date");
        if (field != null) {
            long startDate = field.getValueAsLong();
            String startDateTime = DateUtil.getHumanReadableDateWithoutDay(startDate) + " at " +DateUtil.getSFTimeFormat(startDate);
            view.getBinding().assetScheduleStartDate.valueItem.setText(startDateTime);
        }

        // An End_Date hides the is-current switch; without one the schedule counts as current and
        // the switch is checked, which through the fragment's listener greys the end date row.
        field = assetSchedule.findJBBField("End_Date");
        if (field != null) {
            long endDate = field.getValueAsLong();
            String endDateTime = DateUtil.getHumanReadableDateWithoutDay(endDate) + " at " +DateUtil.getSFTimeFormat(endDate);
            view.getBinding().assetScheduleEndDate.valueItem.setText(endDateTime);
            view.getBinding().assetScheduleIsCurrent.getRoot().setVisibility(View.GONE);
        } else {
            view.getBinding().assetScheduleIsCurrent.valueItem.setChecked(true);
        }
        // An existing schedule already has valid dates, so Back is allowed right away.
        view.setSaving(true);
    }

    /**
     * Checked gives gray text, a hidden next arrow and the extra set to true; unchecked gives the
     * secondary colour, a visible arrow and no extra. Taps on the row are not blocked here.
     */
    public void disableEndDateSelection(boolean isChecked) {
        int gray = view.getResources().getColor(R. color.gray);
        int primary = view.getResources().getColor(R. color.secondary_color);
        int textColor = (isChecked == true)? gray: primary;
        view.getBinding().assetScheduleEndDate.valueItem.setTextColor(textColor);
        view.getBinding().assetScheduleEndDate.next.setVisibility( (isChecked==true)? View.GONE:View.VISIBLE);
        // The extra is only ever put as true. Unchecking removes a value already put.
        if (isChecked) {
            intent.putExtra(EditCreateAssetScheduleFragment.ISCURRENT,isChecked);
        } else {
            intent.removeExtra(EditCreateAssetScheduleFragment.ISCURRENT);
        }
    }

    public void onTimeSelectionDialog(boolean isStartDate ) {

        // The picker starts at the current local time unless an existing schedule already has the
        // chosen field, in which case it starts at that stored value.
        AssetSchedule assetSchedule = getAssetSchedule();
        String title="Start Date";
        // 0 selects the start date, 1 the end date
        int type = 0;
        long timeInMillis = DateUtil.getDateTimeNowLocal();

        if (isStartDate) {
            if (assetSchedule != null) {
                JBBField field = assetSchedule.findJBBField("Start_Date");
                if (field != null) {
                    timeInMillis = field.getValueAsLong();
                }
            }
        } else {
            title="End Date";
            type=1;
            if (assetSchedule != null) {
                JBBField field = assetSchedule.findJBBField("End_Date");
                if (field != null) {
                    timeInMillis = field.getValueAsLong();
                }
            }
        }

        FragmentManager fm = view.getFragmentManager();
        // The type chosen here comes back unchanged as onSave's type argument, which is how onSave
        // knows which date was picked.
        DateTimePickerDialogPresenter.createDialog(title, timeInMillis,0, type,view).show(fm,"com.briratro.client.ui.widget.datetimepicker.dialog");
    }

    /**
     * Examples: start 5000 and end 3000 shows a toast and clears saving; start -1 and end 3000
     * asks for a start date; an unset end date, with any start, sets saving.
     */
    private void validateStartEndDate()
    {
        if ((startDate != -1) && ( endDate != -1) && (startDate > endDate)) {
            Toast.makeText(view.getActivity(), "Start Date cannot be greater than End Date", Toast.LENGTH_SHORT).show();
            view.setSaving(false);
        } else if ((startDate==-1) && (endDate != -1)) {
            Toast.makeText(view.getActivity(), "Please enter Start Date", Toast.LENGTH_SHORT).show();
            view.setSaving(false);
        } else {
            view.setSaving(true);
        }
    }

    @Override
    public void onSave(Calendar cal, int mode, int type, final DateTimePickerDialog dialog) {
        final AssetSchedule assetSchedule = getAssetSchedule();
        // Read before branching so the asynchronous callback below gets the switch state from the
        // moment of the pick.
        final boolean isCurrent = view.getBinding().assetScheduleIsCurrent.valueItem.isChecked();

        // New AssetSchedule object: keep the dates and return them as the result
        if (assetSchedule == null) {
            // Epoch milliseconds of the picked date and time; the same value is stored, put as an
            // extra and formatted for display.
            long timeInMillis=cal.getTimeInMillis();
            String dateTime = DateUtil.getHumanReadableDateWithoutDay(timeInMillis) + " at " + DateUtil.getSFTimeFormat(timeInMillis);
            // Any type other than 0 or 1 stores nothing, but still validates and dismisses the
            // dialog.
            if (type==0) {
                startDate = timeInMillis;
                intent.putExtra(EditCreateAssetScheduleFragment.STARTDATE,timeInMillis);
                // Setting the result on each pick keeps the activity result current even if the
                // other date is never picked.
                view.getActivity().setResult(Activity.RESULT_OK, intent);
                view.getBinding().assetScheduleStartDate.valueItem.setText(dateTime);
            } else if (type==1) {
                endDate=timeInMillis;
                intent.putExtra(EditCreateAssetScheduleFragment.ENDDATE,timeInMillis);
                view.getActivity().setResult(Activity.RESULT_OK, intent);
                view.getBinding().assetScheduleEndDate.valueItem.setText(dateTime);
            }
            // The dialog closes even when validation fails; the picked value stays stored and in
            // the extras, and only the saving flag blocks Back.
            validateStartEndDate();
            dialog.dismiss();
        } else {
                final FragmentActivity activity = view.getActivity();
                final Bundle args = view.getArguments();
                final String assetDbId = args.getString("com.briratro.server.model.asset.dbid");
                final String assetScheduleDbId = assetSchedule.getDbId();
                // Only the picked date is filled; the other stays null and is passed to both tasks
                // as null.
                Long changedStartDate = null;
                Long changedEndDate = null;
                if (type==0) {
                    changedStartDate = cal.getTimeInMillis();
                } else if (type==1) {
                    changedEndDate = cal.getTimeInMillis();
                }

                // Final copies are needed because the anonymous listener captures them, while the
                // locals above are reassigned.
                final Long startDate = changedStartDate;
                final Long endDate = changedEndDate;

                TaskCompleteListener<ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult> listener = new TaskCompleteListener<ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult>() {
                    @Override
                    public void onTaskComplete(ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult result) {
                        // An invalid change shows the server message and leaves the dialog open; a
                        // valid one closes it only after the update completes.
                        if (result.isValid) {
                            updateAssetSchedule(assetScheduleDbId, assetDbId, startDate, endDate, dialog, isCurrent);
                        } else {
                            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                new ValidateAssetScheduleChangeTask(activity, listener)
                    .execute(assetScheduleDbId,
                            assetDbId,
                            null,
                            null,
                            startDate,
                            endDate,
                            false);
        }
    }

    public void updateAssetSchedule(String assetScheduleDbId,
                                     String assetDbId,
                                     Long startDate,
                                     Long endDate,
                                     final DateTimePickerDialog dialog,
                                     final boolean isCurrent) {

        // The returned Start_Date and End_Date are copied into this schedule read from the
        // arguments, and then setupInputFields redraws the form from the arguments.
        final AssetSchedule assetSchedule = getAssetSchedule();
        FragmentActivity activity = view.getActivity();
        TaskCompleteListener<AssetSchedule> listener = new TaskCompleteListener<AssetSchedule>()  {
                    @Override
                    public void onTaskComplete(AssetSchedule value) {
                        // If the fragment was detached before the task finished, nothing is copied
                        // and the dialog is not dismissed.
                        if (view.isAdded()) {
                            assetSchedule.copyFieldFrom(false, value, "Start_Date", "End_Date");
                            setupInputFields();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
            }
        ;

        new AssetScheduleTask(activity, listener).execute(assetScheduleDbId,
                assetDbId,
                null,
                startDate,
                endDate,
                false,
                false,
                false,
                false);
    }

    /**
     * Null when the arguments hold no schedule under the class-name key, which marks the form as
     * new; requires arguments to be set.
     */
    public AssetSchedule getAssetSchedule() {
        Bundle args =view.getArguments();
        return (AssetSchedule) args.getParcelable(AssetSchedule.class.getName());
    }

    public void onAssetScheduleRemoveDialog() {

        final FragmentActivity activity = view.getActivity();

        // Deleting a new schedule only closes the screen with RESULT_OK and null data, which
        // replaces any Intent set by earlier picks.
        boolean isNew = (getAssetSchedule() == null) ;
        if (isNew) {
            view.getActivity().setResult(Activity.RESULT_OK, null);
            view.getActivity().finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = activity.getResources().getString(R.string.delete_message, "Asset Event");
            builder.setTitle("Delete?");
            builder.setMessage(message);
            builder.setNegativeButton("Cancel",null);
            // The dialog's delete button is what runs removeAssetSchedule; Cancel only closes the
            // dialog.
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                     removeAssetSchedule();
                }
            });
            builder.show();
        }
    }

    /**
     * Sends the schedule's db id and the asset db id; true closes the screen with a toast, false
     * keeps it open and explains that only events with an End Date can be deleted.
     */
    public void removeAssetSchedule() {
        final FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();
        AssetSchedule assetSchedule= getAssetSchedule();
        new RemoveAssetScheduleTask(activity, new TaskCompleteListener<Boolean>() {
            @Override
            public void onTaskComplete(Boolean value) {
                // Results that arrive after the fragment was detached are ignored.
                if (view.isAdded()) {
                    if (value) {
                        activity.finish();
                        Toast.makeText(activity, "Asset Event Deleted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Unable to delete event.\n\n Only event with End Date can be deleted.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).execute(assetSchedule.getDbId(), args.getString("com.briratro.server.model.asset.dbid"));
    }
}
