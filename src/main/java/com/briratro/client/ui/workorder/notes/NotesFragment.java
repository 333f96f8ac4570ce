package com.briratro.client.ui.workorder.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.NotesBinding;

/** NotesFragment
 * 
 * This class is the tab view for working with work order notes data.
 * It is arranged as a CardView list with a single column; each data
 * element in the card view list represents a note.
 * 
 */
public class NotesFragment
extends MainWorkorderFragment
implements BriraTroActionBarActivity.HasPresenter, NotesPresenter.View, View.OnClickListener {
	
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.notes";
	public static final String FRAGMENTTAB = "com.briratro.client.ui.workorder.notes.tab";
	public static final String BROADCAST = "com.briratro.client.ui.workorder.notes.broadcast";
	
	private NotesPresenter presenter;
	private NotesBinding binding;
	private boolean isHistory = false;

	private RecyclerView recyclerView;
	private Toolbar toolbar;

	/**
	 * onCreate
	 * 
	 * Refers to its parent
	 * {@link androidx.fragment.app.Fragment#onCreate(Bundle)}
	 * 
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Create the presenter for this fragment. */
		presenter = new NotesPresenter(this);
		
		/* Register the broadcast receiver to listen for updates */
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(NotesFragment.BROADCAST));
		// getArguments is assumed non-null here, so this fragment must be created with arguments.
		isHistory = getArguments().getBoolean("com.briratro.server.model.workorder.history");
		// The receiver field is set by its initializer during construction, so it already exists
		// when onCreate registers it.
		this.mFirebaseAnalytics.logEvent("note_page", null);
	}
	
	/**
	 * onCreateView
	 * 
	 * Refers to its parent
	 * {@link androidx.fragment.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
	 * 
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		final FragmentActivity activity = getActivity();
		
		binding = DataBindingUtil.inflate(inflater, R.layout.notes, container, false);
		
		toolbar = binding.collapseToolbar.toolbar;
		toolbar.setNavigationOnClickListener(this);
		
		/* Create and set the list manager for the list view */
		final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);

		/* Get the list view from the Binding and set up the manager. */
		recyclerView = (RecyclerView) binding.listviewNotes;
		recyclerView.setLayoutManager(mLayoutManager);
		
		// History work orders hide the collapsing toolbar.
		if (isHistory) binding.collapseToolbar.collapseToolbarLayout.setVisibility(View.GONE);
		
		return binding.getRoot();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the notes from the database, so edits saved elsewhere show up when
		// the tab returns.
		presenter.retrieveNotes();
	}
	

	@Override
	public void onStop() {
	  super.onStop();
	  LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	
	@Override
	public void onPause() {
	  super.onPause();
	  // Clearing focus makes the focused note editor lose focus, which fires its save before the
	  // fragment is paused.
	  binding.getRoot().clearFocus();
	  LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	/**
	 * Sync and work-order-updated events both map to the same receiver, so either one triggers a
	 * reload.
	 */
	@Override
	public BroadcastReceiver getSyncReceiver() {
		return this.receiver;
	}
	
	@Override
	public BroadcastReceiver getWorkorderUpdatedReceiver() {
		return this.receiver;
	}
	
	/* (non-Javadoc)
	 * @see com.briratro.client.ui.BriraTroActionBarActivity.HasPresenter#getPresenter()
	 */
	@Override
	public NotesPresenter getPresenter() {
		return presenter;
	}
	
	/* (non-Javadoc)
	 * @see com.briratro.client.ui.workorder.notes.NotesPresenter.View#getRecyclerView()
	 */
	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	@Override
	public String getFragmentId() {
		return NotesFragment.FRAGMENTKEY;
	}

	@Override
	public int getTabIconResource() {
		return R.mipmap.ic_note_black_36dp;
	}
	
	/** receiver
	 * 
	 * Anon class receiver contains the logic to instruct the presenter
	 * ask it to retrieve data.
	 * 
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			presenter.retrieveNotes();
		}
	};
}
