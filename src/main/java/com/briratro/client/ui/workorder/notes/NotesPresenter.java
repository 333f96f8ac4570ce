package com.briratro.client.ui.workorder.notes;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.notes.NotesAdapter.NoteContainer;
import com.briratro.client.ui.workorder.notes.NotesAdapter.NotesItemViewHolder.OnItemClickListener;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** NotesPresenter
 * 
 * This class is the controller class for the {@link NotesFragment},
 * a  tab view for the work order screen.
 * 
 */
public class NotesPresenter implements OnItemClickListener {
	
	/**	view
	 * 
	 * A reference to the NotesFragment object.
	 * 
	 */
	private NotesFragment view;
	
	/** View
	 * 
	 * Our view interface must maintain this getter.
	 * 
	 */
	public interface View {
		RecyclerView getRecyclerView();
	}
	
	public NotesPresenter(final NotesFragment v) {
		view = v;
	}
	
	/** retrieveNotes
	 * 
	 * The method is called by the fragment to retrieve data. The method
	 * is designed to be called during view's <code>onResume</code>
	 * event. After the data is retrieved by the asynchronous task,
	 * the result will be delivered to the <code>listener</code> field.
	 * 
	 */
	public void retrieveNotes() {
		
		final FragmentActivity activity = view.getActivity();
		final WorkorderTableDescriptor wtd = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
		// History work orders are read from a separate table, using the same column list.
		final String tableName = checkIfHistory() ? JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor().getName() : wtd.getName();
		
		// Both customer note columns are selected because the one to show is decided after
		// loading, by field visibility.
		final String querySelect =
			"SELECT w.Id, w.Name, w.Field_Notes, w.Customer_Notes, w.Customer_Note_Large FROM "+tableName+" w ";
		
		final String queryWhere = "w.Id = ? ";
		// Passed in the order-by slot to cap the result at one row, since Id identifies a single
		// work order.
		final String queryOrderBy = "LIMIT 1";
		final Bundle args = view.getArguments();
		final String workorderId = args.getString("com.briratro.server.model.workorder.id");
		
		new RetrieveWorkordersTask(activity, querySelect, queryWhere, queryOrderBy, checkIfHistory(), listener).execute(workorderId);
		
	}
	
	/** listener
	 * 
	 * After the <code>TaskComplete</code>, the result will be directed
	 * to this listener. This specific implementation requires some
	 * manipulations of local variables before they are passed to the
	 * {@link NotesAdapter}.
	 * 
	 */
	private TaskCompleteListener<List<Workorder>> listener = new TaskCompleteListener<List<Workorder>>() {
		@Override
		public void onTaskComplete(final List<Workorder> queryWorkorderResult) {
			
			// The query can finish after the fragment is detached. In that case the result is
			// dropped, because there is no activity or list to update.
			if (view.isAdded()) {
			
				final FragmentActivity activity = view.getActivity();
				
				// An empty result means the work order was removed, so the user is told and the
				// screen closes.
				if (queryWorkorderResult.isEmpty()) {

					final Toast toast = Toast.makeText(activity, "Work Order no longer exists.", Toast.LENGTH_SHORT);
					toast.show();
					activity.finish();
				}
				else {
					
					/* Get the workorder from the query */
					final Workorder workorder = queryWorkorderResult.get(0);
					
					final RecyclerView rv = view.getRecyclerView();
					final NotesAdapter adapter = (NotesAdapter) rv.getAdapter();
					final ArrayList<NoteContainer> dataset = new ArrayList<>();
					
					/* Add a pair of entries, one of which might possess
					 * the large note field for work orders.
					 */
					final NoteContainer field_notes = new NoteContainer(activity);
					final NoteContainer customer_notes = new NoteContainer(activity);
					
					// The order matters: the adapter titles row 0 as field notes and row 1 as
					// customer notes.
					Collections.addAll(dataset, field_notes, customer_notes);
					
					field_notes.fieldName = "Field_Notes";
					JBBField field = workorder.findJBBField(field_notes.fieldName);
					// If the field is absent, the text stays null.
					if (field != null) {
						field_notes.text = field.getValueAsString();
					}
					
					// When the large customer note field is visible, it is used with the default
					// length. Otherwise the plain column is used, capped at 255.
					if (User.isFieldVisible(activity, "Workorder.Customer_Note_Large")) {
						customer_notes.fieldName = "Customer_Note_Large";
						field = workorder.findJBBField(customer_notes.fieldName);
						if (field != null) {
							customer_notes.text = field.getValueAsString();
						}
					}
					else {
						customer_notes.length = 255;
						customer_notes.fieldName = "Customer_Notes";
						field = workorder.findJBBField(customer_notes.fieldName);
						if (field != null) {
							customer_notes.text = field.getValueAsString();
						}
					}
						
					
					/*
					 * Ensure there was a data adapter set up for the
					 * recycler view. If not, create one and bind it.
					 * Otherwise reuse it.
					 */
					
					if (adapter == null) {
						// The adapter is created on the first load only. Later reloads replace its
						// data in place.
						rv.setAdapter(new NotesAdapter(activity, dataset, checkIfHistory(), NotesPresenter.this));
					}
					else {
						adapter.refreshAll(dataset);
					}
				}
				
			}
		}
	};

	private boolean checkIfHistory() {
		boolean check = false;
		final Bundle args = view.getArguments();
		// Missing arguments count as not history.
		if (args != null && args.getBoolean("com.briratro.server.model.workorder.history")) check = true;
		return check;
	}
	
	/* (non-Javadoc)
	 * @see com.briratro.client.ui.workorder.notes.NotesAdapter.NotesItemViewHolder.OnItemClickListener#onSaveNotes(java.lang.String, java.lang.String)
	 */
	@Override
	public void onSaveNotes(final String note, final String fieldName) {
		final FragmentActivity activity = view.getActivity();
		// The note is written to the work order table by Id, into the column that was picked when
		// the note was loaded.
		final WorkorderTableDescriptor wtd = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
		final String where = "Id = ?";
		final Bundle args = view.getArguments();
		final String workorderId = args.getString("com.briratro.server.model.workorder.id");
		final UpdatePersistableData upd = new UpdatePersistableData(wtd, where, new String[] {workorderId});
		upd.values.put(fieldName, note);
		final TaskCompleteListener<Void> notesUpdated = new TaskCompleteListener<Void>() {
			@Override
			public void onTaskComplete(Void result) {
				// The push starts only after the local write completes, so it sends the saved
				// value.
				syncNotes(workorderId);
			}
		};		
		
		new UpdatePersistAsyncTask(activity, notesUpdated).execute(upd);
	}
	
	public void syncNotes(final String workorderId) {
		// If the network is down, the push is skipped. The local save stays and nothing here
		// retries it.
		try {
			// No push once the fragment is detached, because requireActivity would throw.
			if (view.isAdded()) {
				final FragmentActivity activity = view.requireActivity();
				((BriraTroApplication) activity.getApplication()).pushAllInWorkorder(workorderId);
			}
		} catch (NetworkDownException e) {}
	}
}
