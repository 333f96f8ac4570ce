/*
 * Expandable list adapter for the time block detail section: it reuses ItemInstanceAdapter's rows
 * but restyles each group header and names only the first group.
 */
package com.briratro.client.ui.checkin.history.add;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.priberia.briratro.R;

public class TimeBlockDetailInstanceAdapter extends ItemInstanceAdapter {


     /**
      * Title returned for group 0.
      */
     private String groupTitle;

    public TimeBlockDetailInstanceAdapter(Context context, boolean isHeaderlessGroup, String groupTitle) {
        super(context, isHeaderlessGroup);
        this.groupTitle = groupTitle;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The base class inflates a new row on every call, so the styling is applied each time.
        convertView =super.getGroupView(groupPosition, isExpanded, convertView,parent);
        TextView textView = (TextView) convertView.findViewById(R.id.name_item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(context.getResources().getColor(R.color.text_black));
        convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.group_indicator);
        imageButton.setFocusable(false);
        imageButton.setVisibility(View.VISIBLE);
        // The arrow follows the expanded state passed in: up when open, down when closed.
        imageButton.setImageResource(isExpanded ? R.drawable.ic_up_arrow_black : R.drawable.ic_down_arrow_black);
        convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.section_divider), 0, 0);

        return convertView;
    }

    @Override
    public String getGroup(int groupPosition) {
        // Only group 0 carries the title; any other group gets an empty name.
        if(groupPosition == 0)
            return groupTitle;
        else
            return "";
    }


}
