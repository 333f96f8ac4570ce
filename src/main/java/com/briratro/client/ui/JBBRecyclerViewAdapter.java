package com.briratro.client.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class JBBRecyclerViewAdapter<O, I, T extends JBBRecyclerViewAdapter.JBBViewHolder>
		extends RecyclerView.Adapter<T>{

	public static class JBBViewHolder<O,I> extends RecyclerView.ViewHolder{
		public O member;
		protected I listener;
		
		public JBBViewHolder(View itemView, I listener) {
			super(itemView);
			
			this.listener = listener;
		}
		
	}
	
	protected Context context;
	protected List<O> objects;
	protected I listener;
	
	public JBBRecyclerViewAdapter(Context context, List<O> objects, I listener) {
		super();
		
		this.context = context;
		this.objects = objects;
		this.listener = listener;
	}
	
	@Override
	public void onBindViewHolder(T holder, int position) {
		// Only member is set here; filling the item's views is left to subclasses.
		holder.member = objects.get(position);
	}

	@Override
	public int getItemCount() {
		return objects.size();
	}
	
	public List<O> getObjects(){
		return objects;
	}
	
	public void updateItem(O newItem, int position){
		if(position < 0 || position >= objects.size()) return;
		
		// A null newItem keeps the stored item but still notifies a change, so that row is
		// redrawn.
		if(newItem != null){
			objects.set(position, newItem);
		}
		notifyItemChanged(position);
	}
	
	public void insertItem(O newItem, int position){
		// Unlike update and remove, a position equal to the size is allowed and appends: with 3
		// items, position 3 adds a fourth at the end.
		if(position < 0 || position > objects.size()) return;
		objects.add(position, newItem);
		notifyItemInserted(position);
	}
	
	public void insertItem(O newItem){
		insertItem(newItem,objects.size());
	}
	
	public void removeItem(int position){
		if(position < 0 || position >= objects.size()) return;
		
		objects.remove(position);
		notifyItemRemoved(position);
	}
	
	public void removeAllItems(){
		// The size is read before clear so the removed range covers every old item; for 5 items
		// this notifies positions 0 to 4.
		int size = objects.size();
		objects.clear();
		notifyItemRangeRemoved(0, size);
	}
	
	public void refreshAll(List<O> newObjects){
		// The whole list is replaced, so only a full data-set change notification fits.
		this.objects = newObjects;
		notifyDataSetChanged();
	}
	
	public void refreshAll(JBBRecyclerViewAdapter<O,I,T> newAdapter){
		refreshAll(newAdapter.objects);
	}


}
