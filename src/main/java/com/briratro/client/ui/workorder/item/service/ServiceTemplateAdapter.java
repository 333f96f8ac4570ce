/*
 * Builds the rows of the service template list, each showing a template's Name and a favourite
 * star. With existingService set, items are ServiceInstance objects and their template is shown;
 * otherwise items are ServiceTemplate objects. Rows are recycled and tagged with their position,
 * and the star's click goes to the hosting context, which must implement View.OnClickListener.
 */
package com.briratro.client.ui.workorder.item.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.priberia.briratro.R;

import java.util.List;

public class ServiceTemplateAdapter extends BriraTroBaseAdapter {
    /**
     * Chooses the cast in getView, so it must match the item type in the list, or getView throws
     * ClassCastException.
     */
    private boolean existingService;

    public ServiceTemplateAdapter(Context context, List<JBBObject> itemList) {
        super(context,itemList);

        // The two-argument form treats every item as a ServiceTemplate.
        this.existingService = false;
    }

    public ServiceTemplateAdapter(Context context, List<JBBObject> itemList, boolean existingService) {
        super(context,itemList);

        this.existingService = existingService;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceTemplate template;

        if (existingService) {
            ServiceInstance instance = (ServiceInstance) getItem(position);
            template = instance.getTemplate();
        } else {
            template = (ServiceTemplate) getItem(position);
        }

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.service_template_item, parent, false);
        }

        // The position tag lets a click handler find the row's index from the row view.
        rowView.setTag(position);
        // The context is cast directly, so it must implement View.OnClickListener.
        View.OnClickListener listener = (View.OnClickListener) context;

        // Every template is expected to carry a Name field, as getValueAsString is called on the
        // result directly.
        JBBField field = template.findJBBField("Name");
        TextView textView = rowView.findViewById(R.id.name_service_template);
        textView.setText(field.getValueAsString());

        ImageView favouriteView = rowView.findViewById(R.id.favourite_item);
        // The listener is set on each bind, so recycled rows keep working.
        favouriteView.setOnClickListener(listener);

        field = template.findJBBField("Star");
        // Without a "Star" field the icon is left empty, as inflated, also on a recycled row.
        if (field != null) {
            if (field.getValueAsBoolean()) {
                favouriteView.setImageResource(R.drawable.ic_favourite_filled_white);
            } else {
                favouriteView.setImageResource(R.drawable.ic_favourite_white);
            }
        } else {
            favouriteView.setImageDrawable(null);
        }

        return rowView;
    }

}
