/*
 * Presents three asset settings as the rows of a single group with a hidden header. Rows map to
 * fixed indexes in the settings list: row 0 to setting 0, row 1 to setting 4, row 2 to setting 1.
 * The list must therefore hold at least five entries. Row 0 is drawn as a multiline text box, and
 * the other rows by the base adapter. refresh copies the schedule and settings from a newer
 * adapter before running the base refresh.
 */
package com.briratro.client.ui.workorder.asset.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.asset.setting.AssetSetting;
import com.priberia.briratro.R;

import java.util.List;

public class EditAssetUsedAdapter extends ItemInstanceAdapter {

    private AssetSchedule assetSchedule;
    private List<AssetSetting> assetSettings;

    public EditAssetUsedAdapter(Context context, AssetSchedule assetSchedule, List<AssetSetting> assetSettings, boolean canEdit) {
        super(context, canEdit);
        this.assetSchedule = assetSchedule;
        this.assetSettings = assetSettings;
    }

    @Override
    public int getGroupCount() {
        // Only one group exists, and getGroupView draws its header as an empty view.
        return 1;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Group 0 always has three rows; any other group has none.
        return groupPosition == 0 ? 3 : 0;
    }

    @Override
    public String getGroup(final int groupPosition) {
        return "";
    }

    @Override
    public AdditionalInfoAdapter.ItemInstanceProperty getChild(final int groupPosition, final int childPosition) {
        // Outside group 0 the property is returned with only its default fields.
        AdditionalInfoAdapter.ItemInstanceProperty itemProp = new AdditionalInfoAdapter.ItemInstanceProperty(null);
        if(groupPosition == 0){
            // Example: childPosition 1 reads assetSettings.get(4); any child position above 2
            // falls back to setting 0.
            int settingPosition = 0;
            if(childPosition == 0){
                settingPosition = 0;
            }else if(childPosition == 1){
                settingPosition = 4;
            }else if(childPosition == 2){
                settingPosition = 1;
            }

            AssetSetting assetSetting = getAssetSetting(settingPosition);

            itemProp.name = assetSetting.getLabel();

            itemProp.value = assetSetting.getValue();

            // Read-only state comes from the setting's own Read_Only field, not from the adapter's
            // edit flag.
            itemProp.isReadOnly = assetSetting.findJBBField("Read_Only").getValueAsBoolean();

            // Only the second row (setting 4) shows "None" when it has no value; the other rows
            // keep null.
            if(childPosition == 1 && itemProp.value == null) {
                itemProp.value = "None";
            }
        }
        return itemProp;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View returnView;
        if(childPosition == 0){//Multiline text box
            AdditionalInfoAdapter.ItemInstanceProperty property = getChild(groupPosition, childPosition);
            // Whether the text box is enabled follows the base adapter's selectable check for this
            // row.
            boolean editable = isChildSelectable(groupPosition, childPosition);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated for this row each time; convertView is not reused.
            returnView = inflater.inflate(R.layout.input_item_multiline, parent, false);

            // The display label is preferred over the raw value when one is set.
            String value = property.valueLabel == null ? property.value : property.valueLabel;

            EditText evaluation = (EditText) returnView.findViewById(R.id.value_item);
            evaluation.setEnabled(editable);
            evaluation.setText(value);
            // Puts the cursor after the existing text; skipped for null or empty text.
            if(value != null && !value.isEmpty()) {
                evaluation.setSelection(value.length());
            }

        }else {
            returnView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        return returnView;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        View returnView;
        if(convertView == null){
            // A zero-height blank view hides the header of the single group; a recycled view is
            // returned unchanged.
            returnView = new View(context);
            returnView.setMinimumHeight(0);
        }else{
            returnView = convertView;
        }
        return returnView;
    }

    @Override
    public void refresh(ItemInstanceAdapter adapter){
        // The argument must be an EditAssetUsedAdapter. Its fields are copied first, so they are
        // already in place when the base refresh runs.
        EditAssetUsedAdapter eauAdapter = (EditAssetUsedAdapter) adapter;
        this.assetSchedule = eauAdapter.assetSchedule;
        this.assetSettings = eauAdapter.assetSettings;
        super.refresh(adapter);
    }

    public AssetSchedule getAssetSchedule() {
        return assetSchedule;
    }

    public AssetSetting getAssetSetting(int index) {
        // Throws IndexOutOfBoundsException for an index past the end of the list, which is why
        // getChild needs at least five settings.
        return assetSettings.get(index);
    }
}
