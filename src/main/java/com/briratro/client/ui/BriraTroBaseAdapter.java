/*
 * Base list adapter over a List of JBBObject: the count and items come straight from the list, an
 * item's id is its position, and remove and refresh change the list and then notify the view.
 */
package com.briratro.client.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.briratro.server.model.JBBObject;

import java.util.List;

public abstract class BriraTroBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List<JBBObject> objects;
	
	public BriraTroBaseAdapter(Context context,List<JBBObject> objects) {
		super();
		
		this.context = context;
		
		// The list is stored, not copied, so the caller's changes to it show in the adapter.
		this.objects = objects;
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<JBBObject> getObjects(){
		return objects;
	}
	
	public void remove(int index){
		// An out-of-range index is ignored without notifying.
		if(index < 0 || index >= objects.size()){
			return;
		}
		objects.remove(index);
		notifyDataSetChanged();
	}
	
	public void refresh(BriraTroBaseAdapter newAdapter){
		// Takes the other adapter's list object itself rather than copying its items.
		objects = newAdapter.objects;
		notifyDataSetChanged();
	}

}
