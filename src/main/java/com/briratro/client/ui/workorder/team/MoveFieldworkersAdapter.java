/*
 * Feeds an expandable list in which each group is a work order container and each child is a
 * fieldworker, with each row's checkbox mirroring the isSelected flag of its model. Every row is
 * tagged with its group position, and child rows also with their child position. The single shared
 * checked-change listener uses these tags on the checkbox's parent to find which item changed.
 * Children are hidden entirely when showFieldworkers is false, and refresh lets the list keep one
 * adapter while its owner swaps in new data.
 */
package com.briratro.client.ui.workorder.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroExpandableBaseAdapter;
import com.briratro.server.container.WorkorderFieldworkersContainer;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.priberia.briratro.R;

import java.util.ArrayList;

public class MoveFieldworkersAdapter extends BriraTroExpandableBaseAdapter {
    private ArrayList<WorkorderFieldworkersContainer> workorderFieldworkersContainers;
    /**
     * When false, every group reports zero children, so only work order rows appear.
     */
    private boolean showFieldworkers;
    /**
     * One listener serves every checkbox, group and child alike, and tells them apart by the tags
     * set on the row.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public MoveFieldworkersAdapter(Context context,
                                                ArrayList<WorkorderFieldworkersContainer> workorderFieldworkersContainers,
                                                boolean showFieldworkers,
                                                CompoundButton.OnCheckedChangeListener listener) {
        super(context);
        this.listener = listener;
        this.workorderFieldworkersContainers = workorderFieldworkersContainers;
        this.showFieldworkers = showFieldworkers;
    }

    @Override
    public Fieldworker getChild(int groupPosition, int childPosition) {
        WorkorderFieldworkersContainer container = workorderFieldworkersContainers.get(groupPosition);
        return container.fieldworkers.get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Fieldworker fieldworker = getChild(groupPosition, childPosition);
        // Reuses the recycled row when one is given and inflates the child layout only otherwise.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.move_fieldworker_item, parent, false);
        }

        // The listener reads these tags from the checkbox's parent, so the checkbox must sit
        // directly in the row's root view.
        convertView.setTag(R.id.group_position, groupPosition);
        convertView.setTag(R.id.child_position, childPosition);
        CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_move_fieldworker);
        // Detaching the listener before setChecked stops the binding of a recycled row from firing
        // it; otherwise scrolling would report checks the user never made.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(fieldworker.isSelected);
        checkBox.setOnCheckedChangeListener(listener);
        // Not focusable, so the checkbox does not take focus away from the row in the list.
        checkBox.setFocusable(false);

        String value = fieldworker.findJBBField("Name").getValueAsString();
        TextView textView = (TextView) convertView.findViewById(R.id.name_move_fieldworker);
        textView.setText(value);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        WorkorderFieldworkersContainer container = workorderFieldworkersContainers.get(groupPosition);
        // For example, a container with 4 fieldworkers reports 4 when they are shown and 0 when
        // they are hidden.
        return showFieldworkers ? container.fieldworkers.size() :  0;
    }

    @Override
    public String getGroup(int groupPosition) {
        WorkorderFieldworkersContainer container = workorderFieldworkersContainers.get(groupPosition);
        return container.workorderName;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WorkorderFieldworkersContainer container = workorderFieldworkersContainers.get(groupPosition);
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.move_fieldworker_group, parent, false);
        }

        // Group rows get only a group position, so the listener reads a null child position, which
        // marks a work order checkbox.
        convertView.setTag(R.id.group_position, groupPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.name_move_fieldworker_group);
        CheckBox checkBox= (CheckBox)convertView.findViewById(R.id.checkbox_move_fieldworker_group);
        String viewTitle = getGroup(groupPosition);
        nameView.setText(viewTitle);
        checkBox.setOnCheckedChangeListener(null);
        // Same detach, set and reattach order as for child rows, here bound to the container's own
        // flag.
        checkBox.setChecked(container.isSelected);
        checkBox.setOnCheckedChangeListener(listener);
        checkBox.setFocusable(false);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return workorderFieldworkersContainers.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row be clicked.
        return true;
    }

    /**
     * Takes only the container list from the other adapter and keeps this adapter's own
     * showFieldworkers and listener, then redraws.
     */
    public void refresh(MoveFieldworkersAdapter adapter) {
        workorderFieldworkersContainers = adapter.workorderFieldworkersContainers;
        notifyDataSetChanged();
    }
}
