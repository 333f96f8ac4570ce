/*
 * Shows account detail instances in an expandable list using ItemInstanceAdapter's behaviour, and
 * changes only how group headers look and what they say. Headers get larger black text, a visible
 * divider, an arrow that follows the expanded state and top padding. Every group is titled
 * "Account Detail" whatever its position.
 */
package com.briratro.client.ui.mainWorkorder.account;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.priberia.briratro.R;

public class AccountDetailInstanceAdapter extends ItemInstanceAdapter {
    public AccountDetailInstanceAdapter(Context context, boolean canEdit) {
        super(context, canEdit);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Styling runs only when a new header is inflated, because a recycled view already carries
        // it.
        if (convertView == null){
            convertView = super.getGroupView(groupPosition,isExpanded,convertView,parent);
            TextView nameTextView = convertView.findViewById(R.id.name_item);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            nameTextView.setTextColor(context.getResources().getColor(R.color.text_black));
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        // The arrow is reset on every call because a recycled header may come from a group in the
        // opposite expanded state.
        ImageButton groupIndicator = (ImageButton)convertView.findViewById(R.id.group_indicator);
        groupIndicator.setFocusable(false);
        groupIndicator.setVisibility(View.VISIBLE);
        groupIndicator.setImageResource(!isExpanded ? R.drawable.ic_down_arrow_black : R.drawable.ic_up_arrow_black);

        convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.section_divider),0,0);

        return convertView;
    }

    @Override
    public String getGroup(int groupPosition) {
        return "Account Detail";
    }
}
