/*
 * Runs the background tasks for the add-fieldworker screen and feeds their results back to the
 * activity. Each list and add task also receives the work order id from the intent that started
 * the activity. retrieve turns each result into a new adapter for setListAdapter.
 * addFieldworkerToTeam drops the fieldworker from the visible list once the add task completes.
 * loadDivisionFilter fills the spinner with division names after an "(All)" entry.
 */
package com.briratro.client.ui.checkin;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.briratro.client.asynctask.RetrieveFieldValuesTask;
import com.briratro.client.asynctask.fieldworker.AddSupportFieldworkerTask;
import com.briratro.client.asynctask.fieldworker.RetrieveAllFieldworkersTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;

import java.util.List;

public class AddFieldworkerPresenter {

    private AddFieldworkerActivity view;


    public AddFieldworkerPresenter(AddFieldworkerActivity view) {
        this.view = view;
    }


    public void retrieve(String search, String filter) {
        // A null filter becomes "(All)", the same text as the spinner's first entry, so both mean
        // no division filter.
        filter = filter == null ? "(All)" : filter;
        RetrieveAllFieldworkersTask task = new RetrieveAllFieldworkersTask(view, new TaskCompleteListener<List<Division>>(){
            @Override
            public void onTaskComplete(List<Division> result) {
                AddFieldworkerAdapter adapter = new AddFieldworkerAdapter(view, result, view);
                view.setListAdapter(adapter);
            }
        });
        Intent intent = view.getIntent();
        String workorderid = intent.getStringExtra("com.briratro.server.model.workorder.id");
        // Arguments go in the order search, filter, work order id; search may be null when no
        // search is active.
        task.execute(new String[] {search, filter, workorderid});
    }

    public void addFieldworkerToTeam(final ExpandableListView view, int groupPosition, int childPosition) {
        // The adapter and positions are captured at click time. On completion, the same fieldworker
        // is looked up by id in the list's current adapter and removed.
        final AddFieldworkerAdapter adapter = (AddFieldworkerAdapter)view.getExpandableListAdapter();
        final int groupPositionFinal = groupPosition;
        final int childPositionFinal = childPosition;
        // The fieldworker is resolved now, so its id still identifies it even if the list reloads
        // before the task finishes.
        final Fieldworker fieldworker = adapter.getChild(groupPositionFinal, childPositionFinal);
        AddSupportFieldworkerTask task = new AddSupportFieldworkerTask(this.view, new TaskCompleteListener<Void>(){
            @Override
            public void onTaskComplete(Void result) {
                // Positions may have shifted since the click, because a reload copies new data
                // into this adapter, so the fieldworker is found by id instead of by the saved
                // positions.
                AddFieldworkerAdapter current = (AddFieldworkerAdapter)view.getExpandableListAdapter();
                for (int g = 0; g < current.getGroupCount(); g++) {
                    for (int c = 0; c < current.getChildrenCount(g); c++) {
                        // Only the first match is removed; if the fieldworker is no longer listed,
                        // nothing changes.
                        if (fieldworker.getId().equals(current.getChild(g, c).getId())) {
                            current.remove(g, c);
                            current.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });
        Intent intent = this.view.getIntent();
        String workorderid = intent.getStringExtra("com.briratro.server.model.workorder.id");
        task.execute(new String[] {fieldworker.getId(), workorderid});
    }

    public void loadDivisionFilter() {
        DivisionTableDescriptor divisionDescriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        RetrieveFieldValuesTask task = new RetrieveFieldValuesTask(this.view, divisionDescriptor, new TaskCompleteListener<List<String>>(){
            @Override
            public void onTaskComplete(List<String> result) {
                // Putting "(All)" at index 0 makes it the default spinner position when no saved
                // division matches; the task's result list must accept insertion.
                result.add(0,"(All)");
                view.setDivisionFilter(result);
            }
        });
        // The task is given the column name and the query that selects it.
        task.execute(new String[] {"Name", "SELECT Name FROM Division"});
    }
}
