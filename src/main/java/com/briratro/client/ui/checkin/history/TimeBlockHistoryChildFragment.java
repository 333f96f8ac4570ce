/*
 * Serves as the base of the history list fragments: it builds a bare RecyclerView and leaves the
 * presenter to subclasses, then asks that presenter to load data on each resume or refresh. Item
 * clicks from TimeBlockHistoryAdapter arrive in onTimeBlockClick. That method either shows a toast
 * for an in-progress block or opens AddEditTimeBlockActivity with the fragment's arguments and the
 * block. Sorting goes through the presenter's dialog, and the chosen option's title is sent back
 * to the presenter.
 */
package com.briratro.client.ui.checkin.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.checkin.history.add.AddEditTimeBlockActivity;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;

/**
 * Base class for the time block history child fragments.
 */
public abstract class TimeBlockHistoryChildFragment 
		extends Fragment 
		implements	
			TimeBlockHistoryAdapter.TimeBlockHistoryViewHolder.OnItemClickListener,
            BriraTroActionBarActivity.HasPresenter,
            BottomSheetOptionDialog.BottomSheetOptionDialogListener
{
	
    /**
     * Created in onCreateView and exposed by getRecyclerView; no adapter is set in this class.
     */
    private RecyclerView recyclerView;

    /**
     * Never assigned here, so a subclass must set it before onResume or refresh runs.
     */
    protected TimeBlockHistoryChildPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the fragment's view, a RecyclerView with a linear layout manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The inflater and container are not used, and no layout file is inflated.
    	FragmentActivity context = getActivity();
        recyclerView = new RecyclerView(context);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        return recyclerView;
    }

    
    @Override
	public void onResume()
	{
		super.onResume();

		// The worker is fetched, then the time blocks, and only then does initialize run; refresh
		// repeats the same order.
		presenter.retrieveFieldWorker();
		presenter.retrieveTimeBlock(-1, -1, -1);
		presenter.initialize();
	}

    public void refresh()
    {
		presenter.retrieveFieldWorker();
		presenter.retrieveTimeBlock(-1, -1, -1);
		presenter.initialize();
    }
    
    @Override
    public TimeBlockHistoryChildPresenter getPresenter()
	{
		return presenter;
	}

	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	@Override
	public void onTimeBlockClick(FieldworkerTimeBlock timeBlock, boolean inProgress)
	{
		// A null block is ignored, so neither the toast nor the activity launch happens.
		if (timeBlock == null) {
			return;
		}


		// if the user clicked on an In-Progress activity we don't allow them to modify, else we launch the AddEditTimeBlockActivity
		if (inProgress) {
			Toast.makeText(getActivity(),
					"Cannot edit In-Progress TimeBlock", Toast.LENGTH_SHORT).show();
			return;
		}

		FragmentActivity activity = getActivity();

		Bundle bundle = new Bundle();
		// Copying the fragment's arguments carries its flags, including the work-order-history one
		// checked below, into the launched activity.
		bundle.putAll(getArguments());
		// The block is stored under the class's full name as its key.
		bundle.putParcelable(FieldworkerTimeBlock.class.getName(), timeBlock);

		Intent timeBlockIntent = new Intent(activity, AddEditTimeBlockActivity.class);
		timeBlockIntent.putExtras(bundle);

		// time blocks shown from work order history are not editable
		if (activity != null && !bundle.getBoolean("com.briratro.server.model.workorder.history")) {
			activity.startActivity(timeBlockIntent);
		}
	}

	/**
	 * The presenter opens the sort dialog, and a selection arrives back through onOptionSelect.
	 */
	public void sortTimeBlock() {
		presenter.sortTimeBlockDialog();
	}

	@Override
	public void onOptionSelect(String title, int position, Bundle arguments, int requestCode) {
		// Only the chosen option's title is used; the position, arguments and request code are
		// ignored.
		presenter.sortTimeBlockBy(title);
	}
}
