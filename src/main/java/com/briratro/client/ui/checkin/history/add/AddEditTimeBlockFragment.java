/*
 * Screen for adding or editing one fieldworker time block. The fragment only owns views: it
 * inflates the layout, keeps the value fields and routes row clicks, menu save, bottom-sheet
 * picks, activity results and list child clicks to AddEditTimeBlockPresenter, which fills and
 * reads those fields. The chosen values live in each TextView's tag (ids as strings, dates as
 * millisecond longs), while the text is for display. The presenter is created in onViewCreated,
 * after onCreateView has bound the fields its constructor writes into, and onResume asks it to
 * load the block's detail instances into the expandable list.
 */
package com.briratro.client.ui.checkin.history.add;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AddTimeblockBinding;

public class AddEditTimeBlockFragment extends ItemFragment implements
        View.OnClickListener,
        BottomSheetOptionDialog.BottomSheetOptionDialogListener,
        ExpandableListView.OnChildClickListener,
        ItemPresenter.View {

    /**
     * Null until onViewCreated runs; the same object is also given to ItemFragment's presenter
     * field.
     */
    private AddEditTimeBlockPresenter presenter;

    private AddTimeblockBinding binding;

    private TextView timeBlockFieldWorker;
    private TextView timeBlockStatus;
    private TextView timeBlockActivity;
    private TextView timeBlockStartDate;
    private TextView timeBlockEndDate;
    private ExpandableListView listView;
    private ImageView timeblockFieldworkerNext;

    /**
     * Argument keys for two parallel lists: the name at index i belongs to the id at index i of
     * the id list.
     */
    public static final String FIELDWORKERNAMELIST = "com.briratro.client.ui.checkin.history.add.fieldWorkerNameList";
    public static final String FIELDWORKERIDLIST = "com.briratro.client.ui.checkin.history.add.fieldWorkerIdList";

    /**
     * Dialog ids handed to the bottom sheets and returned in onOptionSelect, so a status pick can
     * be told apart from a fieldworker pick.
     */
    public final static int TIMEBLOCKSTATUSCHANGE = 1;
    public final static int TIMEBLOCKFIELDWORKER = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the save action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.add_timeblock,
                container, false);

        // Each valueItem is the value field of an included row; the presenter writes both its text
        // and its tag.
        timeblockFieldworkerNext = binding.timeBlockFieldworkerContainer.next;
        timeBlockFieldWorker = binding.timeBlockFieldworkerContainer.valueItem;
        timeBlockStatus = binding.timeBlockStatusContainer.valueItem;
        timeBlockActivity = binding.timeBlockActivityContainer.valueItem;
        timeBlockStartDate = binding.timeBlockStartDateContainer.valueItem;
        timeBlockEndDate = binding.timeBlockFinishDateContainer.valueItem;

        listView = binding.instanceContainer;
        // The adapter draws its own arrow and divider in each group row, so the list's defaults
        // are removed.
        listView.setGroupIndicator(null);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnChildClickListener(this);

        binding.timeBlockFieldworkerContainer.inputContainer.setOnClickListener(this);
        binding.timeBlockStatusContainer.inputContainer.setOnClickListener(this);
        binding.timeBlockActivityContainer.inputContainer.setOnClickListener(this);
        binding.timeBlockStartDateContainer.inputContainer.setOnClickListener(this);
        binding.timeBlockFinishDateContainer.inputContainer.setOnClickListener(this);

        return binding.getRoot();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the details are reloaded when coming back from another screen
        // such as the activity search.
        presenter.retrieveDetailInstance();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here and not earlier because the constructor reads the arguments and writes into
        // the field views, which exist only after onCreateView.
        presenter = new AddEditTimeBlockPresenter(this);
        super.presenter = presenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1009: time block activity search request
        if (requestCode == 1009) {
            presenter.setTimeBlockActivity(requestCode, data);
        } else {
            // Any other request code goes to ItemFragment's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the click to the presenter editor that matches the clicked view's id.
        int id = v.getId();
        if (id == R.id.time_block_fieldworker_container) {
            presenter.onTimeBlockFieldWorkerEdit();

        } else if (id == R.id.time_block_status_container) {
            presenter.onTimeBlockStatusEdit();

        } else if (id == R.id.time_block_activity_container) {
            presenter.onTimeBlockActivityEdit();

        } else if (id == R.id.time_block_start_date_container) {
            // 0 selects the start date and 1 the end date; the presenter passes this value to the
            // date picker as its tag and gets it back in onSave.
            presenter.onTimeBlockStartEndDateEdit(0);

        } else if (id == R.id.time_block_finish_date_container) {
            presenter.onTimeBlockStartEndDateEdit(1);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.save) {
            // The item is not consumed here; the call still falls through to the superclass.
            presenter.onTimeBlockSave();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionSelect(String option, int optionPosition, Bundle arguments, int dialogId) {
        if(dialogId == TIMEBLOCKFIELDWORKER) {
            timeBlockFieldWorker.setText(option);
            // The id is taken from the parallel id list at the selected position. Without that
            // list it is looked up by display name, and a name missing from the map gives a null tag.
            String fielworkerId;
            ArrayList<String> fieldworkerIds = getArguments() != null ? getArguments().getStringArrayList(FIELDWORKERIDLIST) : null;
            if (fieldworkerIds != null && optionPosition >= 0 && optionPosition < fieldworkerIds.size()) {
                fielworkerId = fieldworkerIds.get(optionPosition);
            } else {
                fielworkerId = presenter.getFielworkerId(option);
            }
            timeBlockFieldWorker.setTag(fielworkerId);
        }else if(dialogId == TIMEBLOCKSTATUSCHANGE) {
            // Only the text changes; the status has no tag, and this text is what save sends.
            timeBlockStatus.setText(option);
        }
    }

    @Override
    public String getTitle() {
        return presenter.getTitle();
    }

    public TextView getTimeBlockFieldWorker() {
        return timeBlockFieldWorker;
    }

    public TextView getTimeBlockStatus() {
        return timeBlockStatus;
    }

    public TextView getTimeBlockActivity() {
        return timeBlockActivity;
    }

    public TextView getTimeBlockStartDate() {
        return timeBlockStartDate;
    }

    public TextView getTimeBlockEndDate() {
        return timeBlockEndDate;
    }

    @Override
    public String getFragmentId() {
        return null;
    }

    public ImageView getTimeblockFieldworkerNext() {
        return timeblockFieldworkerNext;
    }

    @Override
    public AddEditTimeBlockPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected ItemPresenter createPresenter() {
        // Null here; onViewCreated hands ItemFragment the presenter it makes.
        return presenter;
    }


    @Override
    public ExpandableListView getListView() {
        return listView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the child click as handled.
        presenter.onEdit(listView,groupPosition,childPosition);
        return true;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // The details are shown in the ExpandableListView, so no RecyclerView is given.
        return null;
    }

    @Override
    public int getTabIconResource() {
        return 0;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }
}
