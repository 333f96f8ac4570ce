/*
 * Renders each service instance of a work order as a row showing the template name, instance name,
 * asset name, a remove icon, and estimated, actual and variance times. The visibility of
 * Estimated_Time and Actual_Time is read from FieldPermissionSupport; a result of 0 hides that
 * block, and either one being 0 hides the variance block too. The remove icon's click goes to the
 * listener passed in; ServiceInstanceFragment reads the row position from the tag set here on the
 * icon's parent. Each row's view state is set anew on every getView call, since rows are recycled.
 */
package com.briratro.client.ui.workorder.item.service.instance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

import java.util.List;

public class ServiceInstanceAdapter extends BriraTroBaseAdapter {
    /**
     * Receives clicks on the remove icon of removable rows only.
     */
    private final View.OnClickListener listener;
    /**
     * When false, the remove icon is hidden on every row and no remove listener is set.
     */
    private final boolean isEditable;

    public ServiceInstanceAdapter(Context context, List<JBBObject> itemList, View.OnClickListener listener, boolean isEditable) {
        super(context,itemList);
        this.listener = listener;
        this.isEditable = isEditable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FieldPermissionSupport fieldPermissionSupportService = FieldPermissionSupport.getFieldPermissionSupportService();
        ServiceInstance instance = (ServiceInstance) getItem(position);
        ServiceTemplate template = instance.getTemplate();
        // The asset may be null, in which case the asset line is hidden.
        Asset asset = instance.getAsset();

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.service_instance_item, parent, false);
        }

        // The position tag is what a remove click handler reads back to find the row.
        rowView.setTag(position);

        JBBField field = template.findJBBField("Name");
        String templateName = field.getValueAsString();

        TextView textView = rowView.findViewById(R.id.template_name_service_instance);
        textView.setText(templateName);

        // Name lookup order is Display_Name, then Name, then the template name. For example, an
        // instance with no Display_Name but a Name of "Pump check" shows "Pump check", and one
        // with neither shows the template name.
        field = instance.findJBBField("Display_Name");
        String name;

        if (field == null) {
            field = instance.findJBBField("Name");
        }

        TextView nameTextView = rowView.findViewById(R.id.name_service_instance);
        if (field == null) {
            nameTextView.setText(templateName);
        } else {
            name = field.getValueAsString();
            nameTextView.setText(name);
        }

        textView = rowView.findViewById(R.id.asset_service_instance);
        if (asset == null) {
            // Both GONE and VISIBLE are set, because a recycled row may come back in either state.
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            field = asset.findJBBField("Name");
            textView.setText(field.getValueAsString());
        }

        field = instance.findJBBField("Required");
        ImageView imageView = rowView.findViewById(R.id.remove_item);

        // Required instances get no remove action and a red name; others get the listener and a
        // fixed name colour, which also resets a row previously drawn red.
        if (isEditable) {
            if (field != null && field.getValueAsBoolean()) {
                // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
                imageView.setVisibility(View.INVISIBLE);
                nameTextView.setTextColor(Color.RED);
            } else {
                imageView.setOnClickListener(listener);
                imageView.setVisibility(View.VISIBLE);
                nameTextView.setTextColor(0x76000000);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        // Stays 0 when the field is hidden or missing, and the variance then uses 0.
        double estimatedTime = 0;
        int estimatedVisibility = fieldPermissionSupportService.getVisibility(context, "Service_Instance", "Estimated_Time", null);

        if (estimatedVisibility == 0) {
            LinearLayout linearLayout = rowView.findViewById(R.id.budget_time_service_instance);
            linearLayout.setVisibility(View.GONE);
        } else {
            field = instance.findJBBField("Estimated_Time");
            TextView hourTextView = rowView.findViewById(R.id.budget_hour_service_instance);
            TextView minuteTextView = rowView.findViewById(R.id.budget_minute_service_instance);
            int[] timeArr = {0, 0};

            if (field != null) {
                // The hour and minute pair is shown, while the raw double feeds the variance
                // below.
                timeArr = field.getValueAsHourAndMinute();
                estimatedTime = field.getValueAsDouble();
            }

            // A missing field shows as "0H" and "0M".
            hourTextView.setText(timeArr[0] + "H");
            minuteTextView.setText(timeArr[1] + "M");
        }

        double actualTime = 0;
        int actualVisibility = fieldPermissionSupportService.getVisibility(context, "Service_Instance", "Actual_Time", null);

        if (actualVisibility == 0) {
            LinearLayout linearLayout = rowView.findViewById(R.id.actual_time_service_instance);
            linearLayout.setVisibility(View.GONE);
        } else {
            field = instance.findJBBField("Actual_Time");
            TextView hourTextView = rowView.findViewById(R.id.actual_hour_service_instance);
            TextView minuteTextView = rowView.findViewById(R.id.actual_minute_service_instance);
            int[] timeArr = {0, 0};

            if (field != null) {
                timeArr = field.getValueAsHourAndMinute();
                actualTime = field.getValueAsDouble();
            }

            hourTextView.setText(timeArr[0] + "H");
            minuteTextView.setText(timeArr[1] + "M");
        }

        if (estimatedVisibility == 0 || actualVisibility == 0) {
            LinearLayout linearLayout = rowView.findViewById(R.id.variance_time_service_instance);
            linearLayout.setVisibility(View.GONE);
        } else {
            TextView hourTextView = rowView.findViewById(R.id.variance_hour_service_instance);
            TextView minuteTextView = rowView.findViewById(R.id.variance_minute_service_instance);

            // The variance is in the unit of getValueAsDouble; dividing by 60 for hours treats it
            // as minutes. For example, estimated 90 and actual 135 give 45, shown as 0H 45M.
            double variance = actualTime - estimatedTime;

            hourTextView.setText((int) Math.abs(variance / 60) + "H");
            // Java's % keeps the sign, so abs is taken afterwards: a variance of -130 gives (int)
            // 2.16 = 2 hours and |-10| = 10 minutes, shown as 2H 10M.
            minuteTextView.setText((int) Math.abs(variance % 60) + "M");

            // Over the estimate shows red, under it green, and an exact match the theme's primary
            // dark colour.
            if (variance > 0) {
                hourTextView.setTextColor(Color.RED);
                minuteTextView.setTextColor(Color.RED);
            } else if (variance < 0) {
                hourTextView.setTextColor(Color.GREEN);
                minuteTextView.setTextColor(Color.GREEN);
            } else {
                int color = ContextCompat.getColor(context, androidx.appcompat.R.color.primary_dark_material_light);
                hourTextView.setTextColor(color);
                minuteTextView.setTextColor(color);
            }
        }

        return rowView;
    }
}
