/*
 * Shows an account's work order history as an expandable list with one group titled "Workorder
 * History". Its children are text lines built from each work order's name, start date and reason.
 * The group header reuses ItemInstanceAdapter's layout, is restyled once when first inflated, and
 * carries an expand arrow and a download-all button wired to the listener the presenter passes in.
 */
package com.briratro.client.ui.mainWorkorder.account;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorderreason.WorkOrderReason;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.List;

public class WorkorderHistoryAdapter extends ItemInstanceAdapter {

    /**
     * Held by reference; its size sets the child count and child positions index into it directly.
     */
    private List<Workorder> history;

    /**
     * Click handler for the header's download-all button.
     */
    private View.OnClickListener listener;

    public WorkorderHistoryAdapter(Context context, boolean editable, List<Workorder> history, View.OnClickListener listener) {
        super(context, editable);
        this.history = history;
        this.listener = listener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Text size, color and the divider are set only when the parent inflates a new header; a
        // recycled view keeps the styling it got when it was first created.
        if(convertView == null) {
            convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            TextView groupName = convertView.findViewById(R.id.name_item);
            groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            groupName.setTextColor(context.getResources().getColor(R.color.text_black));

            View divider = convertView.findViewById(R.id.divider);
            divider.setVisibility(View.VISIBLE);
        }

        // The indicator, button listener and arrow image are set on every call, because the
        // expanded state can change between bindings of the same view.
        ImageButton indicator = convertView.findViewById(R.id.group_indicator);
        indicator.setFocusable(false);
        indicator.setVisibility(View.VISIBLE);

        ImageButton downloadAll = convertView.findViewById(R.id.download_all);
        downloadAll.setOnClickListener(listener);
        downloadAll.setVisibility(View.VISIBLE);

        if (!isExpanded) {
            indicator.setImageResource(R.drawable.ic_down_arrow_black);
        } else {
            indicator.setImageResource(R.drawable.ic_up_arrow_black);
        }

        // Top padding of one section divider separates the header from the content above it.
        convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.section_divider), 0, 0);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count ignores groupPosition; with the single group it is one child per work order.
        return history.size();
    }

    @Override
    public AdditionalInfoAdapter.ItemInstanceProperty getChild(int groupPosition, int childPosition) {
        // A group other than 0 returns this property with no name or value set.
        AdditionalInfoAdapter.ItemInstanceProperty itemInstance = new AdditionalInfoAdapter.ItemInstanceProperty(null);

        if(groupPosition == 0) {
            Workorder workorder = this.history.get(childPosition);
            JBBField name = workorder.findJBBField("Name");
            // Start_Date is read without a null check, so every work order needs that field; a
            // value of 0 leaves the date out.
            long startDate = workorder.findJBBField("Start_Date").getValueAsLong();
            WorkOrderReason reason  = workorder.getReason();

            String property = "";
            if (name != null) {
                property = property + name.getValueAsString() + " ";
            }
            if(startDate != 0) {
                property = property + DateUtil.getHumanReadableDateWithoutDay(startDate) + " ";
            }
            // Example: name "WO-7", a nonzero start date and no reason give "WO-7 <formatted date>
            // Not Available".
            if(reason == null) {
                property = property + "Not Available";
            } else {
                property = property + reason.findJBBField("Name").getValueAsString();
            }
            itemInstance.name = property;

            // The value is a single space and the type is "String", so each row is mainly its
            // composed name.
            itemInstance.value = " ";
            itemInstance.dataType = "String";
        }
        return itemInstance;
    }

    @Override
    public String getGroup(int groupPosition) {
        // The same title is returned for any position, since the list has one group.
        return "Workorder History";
    }

}
