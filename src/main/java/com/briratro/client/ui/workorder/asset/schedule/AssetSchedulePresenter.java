/*
 * Loads the events of one asset into AssetScheduleFragment's list and applies date changes made in
 * a date-time picker. retrieve runs a SQL query on a background task and either installs a new
 * AssetScheduleAdapter or refreshes the existing one. onSave validates the picked date first,
 * saves it through AssetScheduleTask only if the check passes, copies the saved dates back into
 * the listed item, refreshes that row, broadcasts an asset edit and closes the dialog; a failed
 * check shows a toast and leaves the dialog open. Every callback checks that the fragment is still
 * added before touching its views.
 */
package com.briratro.client.ui.workorder.asset.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.RetrieveObjectsTask;
import com.briratro.client.asynctask.asset.AssetScheduleTask;
import com.briratro.client.asynctask.asset.ValidateAssetScheduleChangeTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.DateTimePickerDialog;
import com.briratro.client.widget.DateTimePickerDialogPresenter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;

import java.util.Calendar;
import java.util.List;

public class AssetSchedulePresenter
implements AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener, DateTimePickerDialogPresenter.DateTimePickerDialogListener
{
    /**
     * Both retrieve and onSave read the asset id and the edit flag from this fragment's arguments.
     */
    private final AssetScheduleFragment view;

    /**
     * The one view access the presenter needs: the list whose adapter it installs and refreshes.
     */
    public interface View
    {
        RecyclerView getRecyclerView();
    }

    public AssetSchedulePresenter(AssetScheduleFragment view)
    {
        this.view = view;
    }

    /**
     * The asset id from the fragment arguments is bound to the single ? in the query.
     */
    public void retrieve()
    {
        final FragmentActivity activity = view.getActivity();

        AssetScheduleTableDescriptor assetEventTableDescriptor =
                JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();

        // Rows with no End_Date sort first, since a true IS null test sorts high under DESC; the
        // rest follow by End_Date, latest first. Account and asset are each matched on either
        // their _id or their Id column.
        String sql =
                "SELECT " +
                "ae._id, ae.Name, ae.Start_Date, ae.End_Date, " +
                // Name of the account associated with the asset event
                "(SELECT ac.Name " +
                "FROM Account ac " +
                "WHERE ae.Account = ac._id OR ae.Account = ac.Id) AS Account_Name " +
                "FROM Asset_Event ae " +
                "WHERE EXISTS " +
                "(SELECT a._id " +
                "FROM Asset a " +
                "WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND a._id = ?) " +
                "AND ae.IsLocalDeleted = 0 " +
                "ORDER BY (ae.End_Date IS null) DESC, ae.End_Date Desc";

        new RetrieveObjectsTask<AssetSchedule>(
                activity,
                assetEventTableDescriptor,
                new TaskCompleteListener<List<AssetSchedule>>()
                {
                    @Override
                    public void onTaskComplete(List<AssetSchedule> assetEventList)
                    {
                        // The task finishes later, possibly after the fragment is detached, so the
                        // result is dropped unless it is still added.
                        if(view.isAdded())
                        {
                            Bundle args = view.getArguments();
                            boolean canEdit =
                                    args.getBoolean("com.briratro.client.ui.workorder.canedit");

                            RecyclerView recyclerView = view.getRecyclerView();

                            AssetScheduleAdapter adapter =
                                    (AssetScheduleAdapter) recyclerView.getAdapter();

                            // The first completed load installs the adapter with the edit flag
                            // from the arguments; later loads only swap in the new list.
                            if(adapter == null)
                            {
                                adapter =
                                        new AssetScheduleAdapter(activity,
                                                                 assetEventList,
                                                                 AssetSchedulePresenter.this,
                                                                 canEdit);
                                recyclerView.setAdapter(adapter);
                            }
                            else
                            {
                                adapter.refreshAll(assetEventList);
                            }
                        }
                    }
                }
        ).execute(sql, view.getArguments().getString("com.briratro.server.model.asset.dbid"));
    }

    @Override
    public void onAssetScheduleEdit(final AssetSchedule assetSchedule,
                                    final int groupPosition,
                                    final int schedulePosition)
    {}

    /**
     * Sends one changed date through validation and then saving; groupPosition indexes the flat
     * adapter's list, and dateType picks which date the calendar supplies.
     */
    @Override
    public void onSave(Calendar calendar,
                       final int groupPosition,
                       final int dateType,
                       final DateTimePickerDialog dateTimePickerDialog)
    {
        final FragmentActivity activity = view.getActivity();
        final AssetScheduleAdapter adapter =
                (AssetScheduleAdapter) view.getRecyclerView().getAdapter();

        final String assetDbId = view.getArguments().getString("com.briratro.server.model.asset.dbid");

        // Index into the adapter list shown by this presenter's RecyclerView.
        final AssetSchedule assetSchedule = adapter.getObjects().get(groupPosition);
        final String assetScheduleDbId = assetSchedule.getDbId();

        Long startDate = null;
        Long endDate = null;

        // 0 is the start date, 1 is the end date
        if(dateType == 0)
        {
            // A calendar at 1700000000000 ms with dateType 0 gives startDate 1700000000000 and
            // endDate null; any dateType other than 0 or 1 leaves both dates null.
            startDate = calendar.getTimeInMillis();
        }
        else if(dateType == 1)
        {
            endDate = calendar.getTimeInMillis();
        }

        // Final copies so the anonymous callbacks below can capture them.
        final Long changedStartDate = startDate;
        final Long changedEndDate = endDate;

        ValidateAssetScheduleChangeTask vascTask =
                new ValidateAssetScheduleChangeTask(
                        activity, new TaskCompleteListener<ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult>()
                {
                    @Override
                    public void onTaskComplete(ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult response)
                    {
                        // Checked again at each callback because each one runs after a background
                        // task finishes.
                        if(view.isAdded())
                        {
                            // if the validation passes then update the asset event dates
                            // otherwise show the error in a toast
                            if(response.isValid)
                            {
                                //Update the asset event with the new dates
                                AssetScheduleTask task =
                                new AssetScheduleTask(activity, new TaskCompleteListener<AssetSchedule>()
                                {
                                    @Override
                                    public void onTaskComplete(AssetSchedule updatedAssetSchedule)
                                    {
                                        if(view.isAdded())
                                        {
                                            // Only Start_Date and End_Date are copied from the
                                            // saved result into the object already in the list, so
                                            // the row shows the stored values.
                                            assetSchedule.copyFieldFrom(false,
                                                                        updatedAssetSchedule,
                                                                        "Start_Date",
                                                                        "End_Date");

                                            // Rebinds just the edited row instead of reloading the
                                            // whole list.
                                            adapter.updateItem(null, groupPosition);

                                            // Notify the parent activity we've updated an asset event
                                            Intent intent =
                                            new Intent("com.briratro.client.ui.workorder.asset.edit.broadcast");

                                            // Broadcasts the asset edit action so other screens
                                            // can react to the change.
                                            LocalBroadcastManager.getInstance(activity)
                                                    .sendBroadcast(intent);

                                            // Dismiss the dialog
                                            dateTimePickerDialog.dismiss();
                                        }
                                    }
                                });

                                // Receives the same event id, asset id and changed dates that were
                                // validated, with the unchanged date passed as null.
                                task.execute(assetScheduleDbId, assetDbId, null,
                                             changedStartDate,
                                             changedEndDate,
                                             false,
                                             false,
                                             false,
                                             false);
                            }
                            else
                            {
                                // On failure the validation message is shown and the dialog stays
                                // open, so the user can pick another date.
                                Toast toast =
                                        Toast.makeText(activity, response.message, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                });

        // Starts the check; nothing is saved until its result reports valid.
        vascTask.execute(assetScheduleDbId, assetDbId, null, null,
                         changedStartDate, changedEndDate, false);
    }
}
