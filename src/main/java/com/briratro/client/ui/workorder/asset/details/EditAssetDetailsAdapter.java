/*
 * Supplies the group headings for a two-group item-instance list: asset details at position 0 and
 * form details at position 1.
 */
package com.briratro.client.ui.workorder.asset.details;

import android.content.Context;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;

public class EditAssetDetailsAdapter extends ItemInstanceAdapter {

    public EditAssetDetailsAdapter(Context context, boolean canEdit) {
        super(context, canEdit);
    }

    @Override
    public String getGroup(final int groupPosition) {
        if(groupPosition == 0){
            return "Asset Details";
        }else if(groupPosition == 1){
            return "Form Details";
        }
        // Any other group position gets an empty heading rather than an error.
        return "";
    }
}
