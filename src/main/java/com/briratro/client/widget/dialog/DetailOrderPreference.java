package com.briratro.client.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.briratro.server.model.user.User;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailOrderPreference extends OrderPreference {

    public DetailOrderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public List<OrderHolder> loadOrderedPreferences() {
        Context context = getContext();
        String[] names = context.getResources().getStringArray(R.array.detail_tab_name_values);
        String[] keys = context.getResources().getStringArray(R.array.detail_tab_order_keys);
        this.names = new ArrayList<>();
        this.orderKeys = new ArrayList<>();

        Collections.addAll(this.names, names);
        Collections.addAll(this.orderKeys, keys);

        boolean serviceInstanceTabVisible = FieldPermissionSupport.getFieldPermissionSupportService()
                .getVisibility(context, "Service_Instance", "_TAB_", null) == 6;

        //dont display the tab at index 5 unless the Service_Instance tab visibility is 6
        if (!serviceInstanceTabVisible) {
            // Removals run from the highest index down (5, then 3, then 2), so each removal leaves
            // the lower indices where they were. Names and keys must be removed in pairs to keep
            // their positions matching.
            this.names.remove(5);
            this.orderKeys.remove(5);
        }

        //dont display expense tab if user doesnt have access to expenses
        if (!User.hasExpense(context)) {
            this.names.remove(3);
            this.orderKeys.remove(3);
        }

        //dont display asset tab if user doesnt have access to assets
        if (!User.hasAsset(context)) {
            this.names.remove(2);
            this.orderKeys.remove(2);
        }

        // The base method reads names and orderKeys, so both lists must be filled before this
        // call.
        return super.loadOrderedPreferences();
    }
}
