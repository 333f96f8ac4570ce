/*
 * Drives the add/edit time block screen: it reads the fragment arguments, fills the fragment's
 * fields, opens pickers, validates and saves. A FieldworkerTimeBlock parcel in the arguments
 * switches it into edit mode; without one the fields start empty and the workorder id comes from
 * the arguments. Each picker writes its result into a field's text and tag, and onTimeBlockSave
 * reads those tags back, runs CreateUpdateTimeBlockTask, then either creates detail instances (new
 * block or changed activity) or syncs the workorder at once, and finishes the activity. The
 * constructor must run after the fragment's views exist, because setUpFields writes into them.
 */
package com.briratro.client.ui.checkin.history.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.detail.timeblock.CreateTimeBlockDetailInstanceTask;
import com.briratro.client.asynctask.detail.timeblock.RetrieveTimeBlockDetailInstanceTask;
import com.briratro.client.asynctask.fieldworker.CreateUpdateTimeBlockTask;
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.DateTimePickerDialog;
import com.briratro.client.widget.DateTimePickerDialogPresenter;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.client.widget.search.timeblockactivity.TimeBlockActivitySelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.server.model.general.detail.DetailInstance;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddEditTimeBlockPresenter extends ItemPresenter {
    private AddEditTimeBlockFragment view;
    /**
     * Maps display name to fieldworker id, built from the argument lists; a name that repeats
     * keeps the id of its last occurrence.
     */
    private HashMap<String,String> allFieldworkerIds;

    /**
     * Non-null only in edit mode; it also blocks fieldworker editing and decides which ids and
     * flags save uses.
     */
    private FieldworkerTimeBlock timeBlock;
    /**
     * Set from the activity search result; when present, its id replaces the activity tag value at
     * save time.
     */
    private TimeBlockActivity timeBlockActivity;
    public AddEditTimeBlockPresenter(AddEditTimeBlockFragment view) {
        super(view);
        this.view = view;
        allFieldworkerIds = new HashMap<>();
        setUpFields();
    }
    public void setUpAllWorkorderFieldWorkersMap(){
        // Expects the fragment to have arguments. Both lists must be present for any entry to be
        // added, and the id list must be at least as long as the name list, since it is read at
        // every name index.
        Bundle bundle = this.view.getArguments();
        ArrayList<String> fieldWorkerNameList = bundle.getStringArrayList(AddEditTimeBlockFragment.FIELDWORKERNAMELIST);
        ArrayList<String> fieldWorkerIdList = bundle.getStringArrayList(AddEditTimeBlockFragment.FIELDWORKERIDLIST);
        if(fieldWorkerNameList!=null && fieldWorkerIdList != null) {
            for (int i = 0; i < fieldWorkerNameList.size(); i++) {
                String fieldWorkerName = fieldWorkerNameList.get(i);
                String fieldWorkerId = fieldWorkerIdList.get(i);
                allFieldworkerIds.put(fieldWorkerName, fieldWorkerId);
            }
        }
    }
    public void setUpFields(){
        Bundle bundle = this.view.getArguments();
        setUpAllWorkorderFieldWorkersMap();
        // The parcel is present only when editing; without it the method stops here and every
        // field keeps its empty layout state.
        timeBlock = bundle.getParcelable(FieldworkerTimeBlock.class.getName());
        if(timeBlock == null) {
            return;
        }
        // Names come from aliased values and ids from the record's own fields, so the text shows
        // the name while the tag carries the id.
        String fieldworkerName = timeBlock.findAliasedValue("FieldWorker_Name");
        String fieldworkerId = timeBlock.findJBBField("Fieldworker").getValueAsString();
        view.getTimeBlockFieldWorker().setText(fieldworkerName);
        view.getTimeBlockFieldWorker().setTag(fieldworkerId);

        String activityName = timeBlock.findAliasedValue("Time_Block_Activity_Name");
        String activityId = timeBlock.findJBBField("Time_Block_Activity").getValueAsString();

        long startDate = timeBlock.findJBBField("Start_Date").getValueAsLong();
        // Shown when the block has no finish date.
        String finishDateDisplay="None";

        String humanReadableStartDate = DateUtil.getHumanReadableDateWithoutDay(startDate);
        String humanTime=DateUtil.getSFTimeFormat(startDate);
        // Start and finish are both shown as the date part and time part joined with " at ", the
        // same format onSave builds for picked dates.
        String startDateDisplay=humanReadableStartDate+" at "+humanTime;

        JBBField finishDate = timeBlock.findJBBField("Finish_Date");
        // -1 marks a time block without a finish date
        long lfinishDate=-1;
        String status="";
        if(finishDate==null){
          // With no finish date the status always comes out In-Progress; see getTimeBlockStatus.
          status = getTimeBlockStatus(startDate,-1);
        }else{
            lfinishDate=finishDate.getValueAsLong();
            status = getTimeBlockStatus(startDate,lfinishDate);
            String finishReadableDate = DateUtil.getHumanReadableDateWithoutDay(lfinishDate);
            finishDateDisplay=finishReadableDate+" at "+DateUtil.getSFTimeFormat(lfinishDate);
         }

        // The fieldworker cannot be changed while editing (onTimeBlockFieldWorkerEdit returns
        // early), so the row's arrow is hidden.
        view.getTimeblockFieldworkerNext().setVisibility(android.view.View.GONE);
        view.getTimeBlockActivity().setText(activityName);
        view.getTimeBlockActivity().setTag(activityId);
        view.getTimeBlockStartDate().setText(startDateDisplay);
        // The tags hold the raw millisecond values that the date picker, validation and save read
        // back; the end tag stays -1 when there is no finish date.
        view.getTimeBlockStartDate().setTag(startDate);
        view.getTimeBlockEndDate().setText(finishDateDisplay);
        view.getTimeBlockEndDate().setTag(lfinishDate);
        view.getTimeBlockStatus().setText(status);

    }

    public void retrieveDetailInstance() {
        Bundle arguments = view.getArguments();
        FieldworkerTimeBlock argumentTimeBlock = (FieldworkerTimeBlock) arguments.getParcelable(FieldworkerTimeBlock.class.getName());
        // Add mode has nothing stored yet, so no details are loaded.
        if(argumentTimeBlock == null){
            return;
        }
        String timeBlockId =argumentTimeBlock.getId();
        // Falls back to the local database id when the block has no server id.
        if(timeBlockId == null){
            timeBlockId = argumentTimeBlock.getDbId();
        }

        FragmentActivity activity = view.getActivity();
        RetrieveTimeBlockDetailInstanceTask task = new RetrieveTimeBlockDetailInstanceTask(activity,
                new TaskCompleteListener<RetrieveItemInstancesTask.Result>() {
                    @Override
                    public void onTaskComplete(RetrieveItemInstancesTask.Result result) {
                        if(result.itemInstanceProperties.size()>0){
                            view.getListView().setVisibility(android.view.View.VISIBLE);
                            TimeBlockDetailInstanceAdapter adapter = new TimeBlockDetailInstanceAdapter(activity,true, "TimeBlock Details");
                            // On later resumes the list already has an adapter; it is refreshed
                            // from the new one instead of being replaced.
                            TimeBlockDetailInstanceAdapter currentAdapter = (TimeBlockDetailInstanceAdapter) view.getListView().getExpandableListAdapter();
                            // The adapter holds a single group: the whole property list of this
                            // time block.
                            adapter.getObjects().add(result.itemInstanceProperties);

                            if(currentAdapter == null) {
                                view.getListView().setAdapter(adapter);
                            } else {
                                currentAdapter.refresh(adapter);
                            }
                            int groupCount = adapter.getGroupCount();
                            // Every group is expanded so the details show without a tap.
                            for(int i=0; i<groupCount; i++){
                                view.getListView().expandGroup(i);
                            }
                        }else{
                            // No properties, so the section is hidden.
                            view.getListView().setVisibility(android.view.View.GONE);
                        }
                    }
                });

        task.execute(timeBlockId,null);
    }


    public String getTitle() {
        // Add or edit is decided only by whether the arguments carry a time block.
        FieldworkerTimeBlock timeBlock = (FieldworkerTimeBlock) view.getArguments().getParcelable(FieldworkerTimeBlock.class.getName());
        if(timeBlock == null) {
            return "Add Time Block";
        } else {
            return "Edit Time Block";
        }
    }
    /**
     * Compares the current local time with the range, and -1 as finish means open-ended. Example
     * with start 1000 and finish 2000: now 1500 gives In-Progress, now 500 gives Scheduled, now
     * 2500 gives Completed; with finish -1 the result is In-Progress whatever the time.
     */
    public String getTimeBlockStatus(long startDate,long finishDate) {
        long currentTime = DateUtil.getDateTimeNowLocal();
        if(finishDate == -1 || (currentTime>=startDate && currentTime < finishDate)) {
                return "In-Progress";
            }  else if(currentTime < startDate){
                return "Scheduled";
            }else if(currentTime >= finishDate){
                return "Completed";
            }else{
                return "None";
            }
    }

    public void onTimeBlockFieldWorkerEdit() {
        // Choosing a fieldworker is offered only in add mode, and only when the arguments supplied
        // fieldworkers.
        if(allFieldworkerIds.size() ==0 ||timeBlock != null ){
            return;
        }
        // Names are listed in the order they were passed, so a position matches the id list.
        ArrayList<String> names = this.view.getArguments().getStringArrayList(AddEditTimeBlockFragment.FIELDWORKERNAMELIST);
        String[] lst = names.toArray(new String[names.size()]);
        // TIMEBLOCKFIELDWORKER lets the fragment's onOptionSelect write the picked name and its id
        // into the fieldworker field.
        BottomSheetOptionDialogPresenter.createDialog(lst, view.getResources().getString(R.string.fieldWorker), "Set fieldworker as", false, AddEditTimeBlockFragment.TIMEBLOCKFIELDWORKER,view)
                .show(view.getFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    public void onTimeBlockStatusEdit() {
        // The choices come from a string array resource; the picked text is later sent as-is on
        // save.
        String[] details = view.getResources().getStringArray(R.array.status_array);
        BottomSheetOptionDialogPresenter.createDialog(details, view.getResources().getString(R.string.info_status), "Set status as", false, AddEditTimeBlockFragment.TIMEBLOCKSTATUSCHANGE,view)
                .show(view.getFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }
    public String getFielworkerId(String name){
        // Returns null for a name that is not in the map.
        return allFieldworkerIds.get(name);

    }
    public void onTimeBlockActivityEdit() {
        FragmentActivity activity = view.getActivity();
        Intent intent = new Intent(activity, TimeBlockActivitySelectionActivity.class);
        // 1009 is the request code that the fragment's onActivityResult checks before handing the
        // result to setTimeBlockActivity.
        view.startActivityForResult(intent, 1009);
    }
    public void onTimeBlockStartEndDateEdit(int type) {
        FragmentManager fragmentManager = view.getFragmentManager();
        // The picker opens at the current time unless the chosen field already holds a date in its
        // tag.
        long datetime = DateUtil.getDateTimeNowLocal();
        String title="";
        Object startDateText = view.getTimeBlockStartDate().getTag();
        Object endDateText = view.getTimeBlockEndDate().getTag();
        if(type == 0) {
            if(startDateText != null)
                datetime = (long)startDateText;
            title = "Start Date";
        } else if(type == 1 ) {
            if(endDateText != null)
                datetime = (long)endDateText;
            title = "End Date";
        }
        // -1 is the no-finish-date marker, so an unset end date also opens the picker at the
        // current time.
        if(datetime==-1){
            datetime = DateUtil.getDateTimeNowLocal();
        }

        // type goes to the dialog as its tag and comes back to onSave, which uses it to pick the
        // start or end field.
        DateTimePickerDialogPresenter.createDialog(title,datetime,-1,type,null).show(fragmentManager, "com.briratro.client.ui.widget.datetimepicker.dialog");
    }

    public void setTimeBlockActivity(int code, Intent data){
        if(code == 1009){
            // A null intent, such as when the search closes without a choice, leaves the current
            // activity as it was.
            if(data!=null){
                // The object is kept so that onTimeBlockSave can take the activity id from it.
                this.timeBlockActivity = (TimeBlockActivity) data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

                if(timeBlockActivity!=null){
                    String name = this.timeBlockActivity.findJBBField("Name").getValueAsString();
                    view.getTimeBlockActivity().setText(name);
                    String id = this.timeBlockActivity.getId();
                    view.getTimeBlockActivity().setTag(id);
                }
            }
        }
    }

    public void onTimeBlockSave() {

        // Validation shows its own toast, so a failed check just stops the save.
        if(!isTimeBlockValid()){
            return;
        }

        FragmentActivity activity = view.getActivity();
        view.setSaving(true);
        String timeBlockId = null;
        String oldActivityId = null;
        String workorderId = null;
        // Edit mode takes the local database id, the stored activity id for change detection and
        // the workorder from the record; add mode takes the workorder id from the arguments.
        if (timeBlock != null) {
            timeBlockId = timeBlock.getDbId();
            oldActivityId = timeBlock.findJBBField("Time_Block_Activity").getValueAsString();
            JBBField workorderField = timeBlock.findJBBField("Work_Order");
            if(workorderField!= null) {
                workorderId = workorderField.getValueAsString();
            }

        } else {
            Bundle args = view.getArguments();
            workorderId = args.getString("com.briratro.server.model.workorder.id");

        }
        String fieldWorkerId = (String)view.getTimeBlockFieldWorker().getTag();
        // isTimeBlockValid has already rejected a missing start tag, so this unboxing never meets
        // null.
        long startDate = (long)view.getTimeBlockStartDate().getTag();
        Object endDateObject = view.getTimeBlockEndDate().getTag();
        long endDate = -1;
        if(endDateObject!=null){
            endDate = (long) endDateObject;
        }
        String timeBlockActivityId = (String)view.getTimeBlockActivity().getTag();
        boolean newActivity = false;
        // An activity change counts only in edit mode, because oldActivityId is null for a new
        // block. Example: stored activity A with tag now B gives true; with tag still A it stays
        // false.
        if(oldActivityId != null && !oldActivityId.equals(timeBlockActivityId)){
            newActivity = true;
        }
        boolean isNewTimeBlock = timeBlock == null;
        // Copied into local variables so the listener below can capture them.
        boolean isNewActivity = newActivity;

        if(timeBlockActivity != null){
            timeBlockActivityId = timeBlockActivity.getId();
        }
        String finalWorkerOrderId = workorderId;
        TaskCompleteListener listener = new TaskCompleteListener<FieldworkerTimeBlock>() {
            @Override
            public void onTaskComplete(FieldworkerTimeBlock result) {

                // A result that arrives after the fragment is detached is dropped, so no toast or
                // finish runs on a screen that is gone.
                if(view.isAdded()) {
                    // New blocks and blocks whose activity changed get their detail instances
                    // created first; createDetailInstance then syncs and finishes.
                    if(isNewTimeBlock || isNewActivity) {
                        createDetailInstance(result, isNewActivity);
                    }else{
                        syncTimeblock(finalWorkerOrderId);
                        Toast.makeText(activity, "TimeBlock Saved", Toast.LENGTH_SHORT).show();
                        activity.finish();
                     }
                }
             }};

        CreateUpdateTimeBlockTask task1 = new CreateUpdateTimeBlockTask(activity, timeBlock, listener);
        // All values go as strings in this order: id (null for a new block), fieldworker,
        // activity, start, end (-1 when unset), workorder, and the status text on screen.
        task1.execute(timeBlockId,fieldWorkerId,timeBlockActivityId,""+startDate,""+endDate,workorderId,view.getTimeBlockStatus().getText().toString());
    }

    /**
     * Checks the fieldworker, activity and start date tags in that order and toasts the first
     * missing one. The end date is optional, but when set it must be later than the start and not
     * the same time per DateUtil.isSameTime. Example: a start at 10:00 with an end at 09:30 fails
     * with Invalid end date.
     */
    public boolean isTimeBlockValid(){
        Object fieldworker = view.getTimeBlockFieldWorker().getTag();
        Object activity = view.getTimeBlockActivity().getTag();
        Object startDate = view.getTimeBlockStartDate().getTag();
        Object endDate = view.getTimeBlockEndDate().getTag();
        long endDateInMillsecs = -1;
        if(endDate != null){
            endDateInMillsecs = (long)endDate;
        }
        if(fieldworker==null){
            Toast.makeText(view.getActivity(), "Please select a fieldworker", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(activity==null){
            Toast.makeText(view.getActivity(), "Please select an activity", Toast.LENGTH_SHORT).show();
            return false;
        }
         else if(startDate==null){
            Toast.makeText(view.getActivity(), "Please enter start date", Toast.LENGTH_SHORT).show();
            return false;

         }else{
            if(startDate!=null && endDateInMillsecs != -1) {
                long startDateInMillsecs = (long)startDate;
                if(DateUtil.isSameTime(startDateInMillsecs,endDateInMillsecs) || endDateInMillsecs<startDateInMillsecs){
                    Toast.makeText(view.getActivity(), "Invalid end date", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    public void syncTimeblock(String workorderId){
        try {
            // Callers check isAdded first, since requireActivity throws when the fragment has no
            // activity.
            FragmentActivity activity = view.requireActivity();
            ((BriraTroApplication) activity.getApplication()).pushAllInWorkorder(workorderId);
        } catch (NetworkDownException e) {
            // Sync errors are ignored here
        }

    }

    /**
     * Runs after the block itself is saved, using the saved result; the flag tells the task
     * whether the activity changed.
     */
    public void createDetailInstance(FieldworkerTimeBlock timeBlock, boolean isNewActivity){
        CreateTimeBlockDetailInstanceTask task = new CreateTimeBlockDetailInstanceTask(view.getActivity(), isNewActivity, new TaskCompleteListener<List<DetailInstance>>() {
            @Override
            public void onTaskComplete(List<DetailInstance> result) {
                if(!view.isAdded()) {
                    return;
                }
                JBBField workorderField = timeBlock.findJBBField("Work_Order");
                // The workorder comes from the saved block; null is passed on when it has no
                // Work_Order field.
                syncTimeblock(workorderField != null ? workorderField.getValueAsString() : null);
                Toast.makeText(view.getActivity(), "TimeBlock Saved", Toast.LENGTH_SHORT).show();
                view.getActivity().finish();
            }
        });
        task.execute(timeBlock);
    }

    @Override
    public void onSave(Calendar calendar, int resultCode, int tag, DateTimePickerDialog dialog) {
        // Cancel and any other result go to ItemPresenter's handling.
        if(resultCode == Activity.RESULT_OK) {
            long dateTime = calendar.getTimeInMillis();
            String datePart = DateUtil.getHumanReadableDateWithoutDay(dateTime);
            String timePart=DateUtil.getSFTimeFormat(dateTime);
            String display=datePart+" at "+timePart;


            // The tag is the type set in onTimeBlockStartEndDateEdit: 0 for start, 1 for end.
            if(tag == 0) {
                view.getTimeBlockStartDate().setText(display);
                // The tag keeps the millisecond value that validation and save read back.
                view.getTimeBlockStartDate().setTag(dateTime);
            } else if(tag == 1) {
                view.getTimeBlockEndDate().setText(display);
                view.getTimeBlockEndDate().setTag(dateTime);
            }

            dialog.dismiss();
        } else {
            super.onSave(calendar, resultCode, tag, dialog);
        }
    }
}
