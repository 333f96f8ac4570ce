/*
 * Supplies the rows of a two-group expandable list for a work order being created: a General group
 * with account, contact, an optional opportunity, reason and field message, and a Date group with
 * start and finish. Each row is built on demand from the held Workorder as an ItemInstanceProperty
 * holding a label and a display value. Whether the Opportunity row exists depends on a
 * field-permission visibility lookup, so every General position after Contact shifts by one, and
 * getChild and the presenter both work out positions from getChildrenCount. refreshWorkorder swaps
 * the held object and redraws the list.
 */
package com.briratro.client.ui.workorders.add;

import android.content.Context;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.opportunity.Opportunity;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorderreason.WorkOrderReason;
import com.briratro.util.DateUtil;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

public class AddWorkorderAdapter extends ItemInstanceAdapter {

    /**
     * The work order being shown; it is never edited here, only replaced as a whole by
     * refreshWorkorder.
     */
    private Workorder workorder;

    public AddWorkorderAdapter(Context context, Workorder workorder) {
        super(context,true);
        this.workorder = workorder;
    }

    /**
     * Builds a new row on every call; when the linked object or field is absent the value stays
     * null, so the row shows only its label.
     */
    @Override
    public AdditionalInfoAdapter.ItemInstanceProperty getChild(int groupPosition, int childPosition) {
        JBBField f = null;

        AdditionalInfoAdapter.ItemInstanceProperty iProperty = new AdditionalInfoAdapter.ItemInstanceProperty(null);

        // Workorders have only two groups - the General and the Date group
        // General - is the account, contact, opportunity, work order reason, and field message of the work order
        // Date - is the start and finish date of the work order
        if (groupPosition == 0) {
            // With 4 children the reason sits at position 2 and the field message at 3; with 5
            // they move to 3 and 4, because Opportunity takes position 2.
            int childrenCount = getChildrenCount(groupPosition);

            if (childPosition == 0) {
                iProperty.name = "Account";

                Account account = workorder.getAccount();

                if (account != null) {
                    // Shows the linked record's Name field rather than its id; Contact,
                    // Opportunity and Reason below follow the same pattern.
                    iProperty.value = account.findJBBField("Name").getValueAsString();
                }
            } else
                if (childPosition == 1) {
                iProperty.name = "Contact";

                Contact contact = workorder.getContact();

                if (contact != null) {
                    iProperty.value = contact.findJBBField("Name").getValueAsString();
                }
            } else
                if (childPosition == 2 && childrenCount == 5) {
                iProperty.name = "Opportunity";

                Opportunity opp = workorder.getOpportunity();

                if (opp != null) {
                    iProperty.value = opp.findJBBField("Name").getValueAsString();
                }
            } else
                if ((childPosition == 3 && childrenCount == 5) || (childPosition == 2 && childrenCount == 4)) {
                iProperty.name = "Work Order Reason";

                WorkOrderReason reason = workorder.getReason();

                if (reason != null) {
                    iProperty.value = reason.findJBBField("Name").getValueAsString();
                }
            } else
                if ((childPosition == 4 && childrenCount == 5) || (childPosition == 3 && childrenCount == 4)) {
                iProperty.name = "Field Message";

                // whether Field_Message_Large or Field_Message is displayed for this user
                if(User.isFieldVisible(context, "Workorder.Field_Message_Large")) {
                    f = workorder.findJBBField("Field_Message_Large");
                }else {
                    f = workorder.findJBBField("Field_Message");
                }

                if (f != null) {
                    iProperty.value = f.getValueAsString();
                }
            }
        } else
            if (groupPosition == 1) {

            if (childPosition == 0) {
                iProperty.name = "Start Date";

                f = workorder.findJBBField("Start_Date");
            } else
                if (childPosition == 1) {
                iProperty.name = "Finish Date";

                f = workorder.findJBBField("Finished_Date");
            }

            // Both dates are held as millisecond longs and formatted for display; a child position
            // other than 0 or 1 leaves f null and the value empty.
            if (f != null) {
                iProperty.value = DateUtil.getHumanReadableDateTime(f.getValueAsLong());
            }
        }

        return iProperty;
    }

    /**
     * Group 0 has 5 rows only when the Opportunity visibility lookup for adding returns 6; any
     * other result gives 4 and drops the Opportunity row. Group 1 has the two date rows, and any
     * other group has none.
     */
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {

            int vis = FieldPermissionSupport.getFieldPermissionSupportService().
                    getVisibility(context, "Workorder.Opportunity", "_ADD_", 0);

            if (vis == 6) {
                return 5;
            } else {
                return 4;
            }
        } else
            if (groupPosition == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    public int getGroupCount() {

        // general and date
        return 2;
    }

    /**
     * Every row opens an editor in the presenter, so none are made inert.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A position outside 0 and 1 gets an empty header rather than null.
     */
    public String getGroup(int groupPosition) {
        String group = "";

        if (groupPosition == 0){
            group = "General";
        }else if (groupPosition == 1){
            group = "Date";
        }

        return group;
    }

    /**
     * The presenter calls this after each change; notifyDataSetChanged makes the list ask getChild
     * again, so the new values appear.
     */
    public void refreshWorkorder(Workorder w) {
        workorder = w;
        notifyDataSetChanged();
    }
}
