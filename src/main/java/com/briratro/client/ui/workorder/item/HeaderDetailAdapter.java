package com.briratro.client.ui.workorder.item;

import android.content.Context;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;

/**
 * Nested list of a "Header" row: one group, titled with the header's name, holding that header's
 * properties.
 */
public class HeaderDetailAdapter extends ItemInstanceAdapter {

    private final String headerName;

    public HeaderDetailAdapter(Context context, boolean isEditable, String headerName) {
        super(context, isEditable);
        this.headerName = headerName;
    }

    @Override
    public String getGroup(int groupPosition) {
        return headerName;
    }
}
