package com.briratro.client.ui.workorder.notes;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.priberia.briratro.R;

import java.util.List;

/** NotesAdapter
 * 
 * This class is installed for note data in the {@link NotesFragment} 
 * CardView list. Each item in the list is represented by an instance of 
 * the nested class <code>NoteContainer</code>.
 * 
 */
public class NotesAdapter extends
JBBRecyclerViewAdapter<NotesAdapter.NoteContainer, NotesAdapter.NotesItemViewHolder.OnItemClickListener, NotesAdapter.NotesItemViewHolder> {
	
	/**
	 * This flag is static, so the most recently built adapter sets it for every view holder
	 * created afterwards.
	 */
	public static boolean isHistory;

	/** NotesAdapter
	 * 
	 * This constructor ensures that the superclass constructor is
	 * invoked properly. See its parent
	 * {@link JBBRecyclerViewAdapter#JBBRecyclerViewAdapter(Context, List, OnItemClickListener)}
	 * for more details.
	 * 
	 * @param context
	 * @param dataset
	 * @param isHistoryPage
	 * @param listener
	 */
	public NotesAdapter(final Context context, final List<NoteContainer> dataset, final boolean isHistoryPage, final NotesItemViewHolder.OnItemClickListener listener) {
		super(context, dataset, listener);
		NotesAdapter.isHistory = isHistoryPage;
	}
	
	/**
	 * onCreateViewHolder
	 * 
	 * Refers to its parent
	 * {@link JBBRecyclerViewAdapter#onCreateViewHolder(ViewGroup, int)}
	 * 
	 */
	@Override
	public NotesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(context).inflate(R.layout.notes_item, parent, false); // create a new view
		return new NotesItemViewHolder(v, listener);
	}
	
	/**
	 * onBindViewHolder
	 * 
	 * Refers to its parent
	 * {@link JBBRecyclerViewAdapter#onBindViewHolder(JBBViewHolder, int)}
	 * 
	 */
	@Override
	public void onBindViewHolder(NotesItemViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		
		final NoteContainer member = holder.member;
		
		/* Bind the data to the note views. */
		final Resources r = context.getResources();
		String noteTitle = null;
		
		// Titles are chosen by position: 0 is field notes and 1 is customer notes, which is the
		// order the presenter adds them. Any other position gets a null title.
		if (position == 0) {
			noteTitle = r.getString(R.string.field_notes_title);
		}
		else if (position == 1) {
			noteTitle = r.getString(R.string.customer_notes_title);
		}
				
		holder.noteTitleView.setText(noteTitle);
		holder.noteEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(member.length) });
		holder.noteEditView.setText(member.text);
		
	}
	
	/** NoteContainer
	 * 
	 * The sole purpose of this class is to provide a wrapper around
	 * the notes for the work order for insertion into the CardView
	 * list contained within the {@link NotesFragment} view.
	 * 
	 */
	public static class NoteContainer {
		public int length;
		public String text;
		public String fieldName;
		
		public NoteContainer(final Context c) {
			// This is the default maximum length. The presenter lowers it to 255 when the plain
			// customer notes column is used.
			length = c.getResources().getInteger(R.integer.max_length);
		}
	}
	
	
	
	/** NotesItemViewHolder
	 * 
	 * This class is the <code>ViewHolder</code> to accompany the
	 * {@link NotesAdapter} for the CardView list data. Instances
	 * of this class are returned by the
	 * {@link NotesAdapter#onCreateViewHolder(ViewGroup, int)} method
	 * and act as containers for the
	 * enclosed view for each data element in the CardView list in 
	 * the {@link NotesFragment}.
	 * 
	 */
	public static class NotesItemViewHolder
	extends JBBViewHolder<NoteContainer, NotesItemViewHolder.OnItemClickListener>
	implements View.OnFocusChangeListener {
		
		public interface OnItemClickListener {
			void onSaveNotes(String note, String fieldName);
		}

		public TextView noteTitleView;
		public EditText noteEditView;
		
		/** NotesItemViewHolder
		 * 
		 * This constructor ensures that the superclass constructor is
		 * invoked properly. See its parent
		 * {@link JBBViewHolder#JBBViewHolder(View, OnItemClickListener)}
		 * for more details.
		 * 
		 * @param itemView
		 * @param listener
		 */
		public NotesItemViewHolder(final View itemView, final OnItemClickListener listener) {
			super(itemView, listener);
			noteTitleView = (TextView) itemView.findViewById(R.id.notes_title);
			noteEditView = (EditText) itemView.findViewById(R.id.edit_notes);
			noteEditView.setOnFocusChangeListener(this);
			// History notes are read-only. The flag is read once when the holder is created, not
			// on each bind.
			if (isHistory) {
				noteEditView.setEnabled(false);
			}
		}
		
		/* (non-Javadoc)
		 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The note is saved when the editor loses focus, not on each keystroke. fieldName
			// comes from the row currently bound to this holder, so the text goes to that row's
			// column.
			if (!hasFocus) {
				final String fieldName = member.fieldName;
				final String note = noteEditView.getText().toString();
				listener.onSaveNotes(note, fieldName);
			}
		}
	}
}
