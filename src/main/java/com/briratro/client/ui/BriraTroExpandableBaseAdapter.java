package com.briratro.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.priberia.briratro.R;

/**
 * Base of the app's expandable list adapters. Subclasses give the groups and children and the
 * child views; ids are positions and, unless overridden, a group shows getGroup(position) as its
 * header text.
 */
public abstract class BriraTroExpandableBaseAdapter extends BaseExpandableListAdapter {
	protected Context context;

	public BriraTroExpandableBaseAdapter(Context context) {
		super();

		this.context = context;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change when rows are removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name_item);
		name.setText(String.valueOf(getGroup(groupPosition)));

		return convertView;
	}
}
