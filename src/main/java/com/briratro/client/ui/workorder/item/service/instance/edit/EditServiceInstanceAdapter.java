/*
 * Supplies an expandable list for one service instance. Group 0 has six fixed rows built here
 * (description, completion, time, price, asset, warranty) under a zero-height header, and group 1
 * and its rows come from the parent adapter. getChild turns the instance's fields into name/value
 * pairs, and getChildView turns those into views. getChildView collapses a row into a hidden
 * placeholder when asset, field-visibility or profile permissions rule it out. The description row
 * sends typed text back through the TextWatcher methods into a field that getDescription and
 * descriptionChanged compare with the stored value.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.user.User;
import com.briratro.server.model.warranty.Warranty;
import com.briratro.util.ProfileLineItemChecker;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

/**
 * The adapter for edit service instance, providing views for notes, assets and details.
 */
public class EditServiceInstanceAdapter extends ItemInstanceAdapter implements TextWatcher {

  private boolean isEditable;

  private ServiceInstance serviceInstance;
  /**
   * Holds text typed in the description row, set by afterTextChanged; while it is null, getChild
   * falls back to the stored Description field.
   */
  private String description;

  /**
   * These flags are fixed at construction and hide the price (row 3), asset (row 4) and warranty
   * (row 5) rows in getChildView; refresh copies them from another adapter.
   */
  private boolean hasAsset;
  private boolean hasWarranty;
  private boolean hasWritablePrice;

  public EditServiceInstanceAdapter(
      Context context,
      ServiceInstance serviceInstance,
      boolean isEditable, ExpandableListView.OnChildClickListener childClickListener) {
    super(context, isEditable, childClickListener);

    this.isEditable = isEditable;
    this.serviceInstance = serviceInstance;

    hasAsset = User.hasAsset(context);
    hasWarranty = User.isFieldVisible(context, "Service_Instance.Warranty");
    FieldPermissionSupport fps = FieldPermissionSupport.getFieldPermissionSupportService();
    // When no permission entry exists, hasWritablePrice is false and the price row is hidden.
    FieldPermissionAtom fpa = fps.getExistingFieldPermission(context, "Service_Instance.Base_Price");
    // visibility 6 means read/write
    hasWritablePrice = fpa == null ? false : fpa.visibility == 6;
  }

  @Override
  public String getGroup(int groupPosition) {
    // Group 0 gets an empty title because its header is drawn as a blank view in getGroupView.
    if (groupPosition == 0) {
      return "";
    }
    else if (groupPosition == 1) {
      return "Service Detail";
    }
    return "";
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    // A zero-height bare View stands in for group 0's header, so its fixed rows show with no
    // visible heading.
    if (groupPosition == 0) {
      View view = new View(context);
      view.setMinimumHeight(0);
      return view;
    }
    else {
      return super.getGroupView(groupPosition, isExpanded, convertView, parent);
    }
  }

  @Override
  public AdditionalInfoAdapter.ItemInstanceProperty getChild(int groupPosition, int childPosition) {
    AdditionalInfoAdapter.ItemInstanceProperty itemInstanceProperty = new AdditionalInfoAdapter.ItemInstanceProperty(null);
    if (groupPosition == 0) {
      if (childPosition == 0) {
        itemInstanceProperty.name = "Description";

        JBBField jbbField = serviceInstance.findJBBField("Description");
        // Before the user types, description is null and the stored field is shown; once text has
        // been typed it wins, even when the stored field is absent.
        if (description == null && jbbField != null) {
          itemInstanceProperty.value = jbbField.getValueAsString();
        }
        else {
          itemInstanceProperty.value = description;
        }
      }
      else if (childPosition == 1) {
        itemInstanceProperty.name = "Is Completed";
        itemInstanceProperty.dataType = "Boolean";
        if (serviceInstance.findJBBField("Is_Done").getValueAsBoolean()) {
          itemInstanceProperty.value = "Yes";
        }
        else {
          itemInstanceProperty.value = "No";
        }
      }
      else if (childPosition == 2) {
        // A missing Actual_Time shows 0 hours and 0 minutes; this row sets no name, only a label
        // value that getChildView writes into the time section's heading.
        JBBField jbbFieldActualTime = serviceInstance.findJBBField("Actual_Time");
        int time[] = {0, 0};

        if (jbbFieldActualTime != null) {
          time = jbbFieldActualTime.getValueAsHourAndMinute();
        }

        itemInstanceProperty.value = "Time (" + context.getResources().
            getString(R.string.service_time_parse, time[0], time[1])
            + ") (hh:mm)";
      }
      else if (childPosition == 3) {
        itemInstanceProperty.name = "Price";

        // The value defaults to "0" without a Base_Price field; otherwise Double.toString is used,
        // e.g. 12.5 becomes "12.5".
        itemInstanceProperty.value = "0";
        JBBField jbbField = serviceInstance.findJBBField("Base_Price");
        if (jbbField != null) {
          itemInstanceProperty.value = Double.toString(jbbField.getValueAsDouble());
        }
      }
      else if (childPosition == 4) {
        itemInstanceProperty.name = "Asset";
        Asset asset = serviceInstance.getAsset();
        if (asset == null) {
          itemInstanceProperty.value = "None";
        }
        else {
          JBBField jbbField = asset.findJBBField("Name");
          itemInstanceProperty.value = jbbField.getValueAsString();
        }
      }
      else if (childPosition == 5) {
        itemInstanceProperty.name = "Warranty";
        Warranty warranty = serviceInstance.getWarranty();
        if (warranty == null) {
          itemInstanceProperty.value = "None";
        }
        else {
          JBBField jbbField = warranty.findJBBField("Name");
          itemInstanceProperty.value = jbbField.getValueAsString();
        }
      }
    }
    else {
      // Rows of group 1 and any other group come from the parent adapter.
      itemInstanceProperty = super.getChild(groupPosition, childPosition);
    }

    return itemInstanceProperty;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition,
      final boolean isLastChild, View convertView, ViewGroup parent) {

    View view = null;

    // spl tag to cause group listing to be filtered if needed
    final Integer emptyViewTag = R.id.empty_tag;

    ProfileLineItemChecker checker = new ProfileLineItemChecker();

    // The && binds tighter than ||, so the price, asset and warranty flags apply only in group 0,
    // while the getVisibility check applies to every row. getVisibility returns 6 outside its
    // listed cases, so, for example, price is hidden only by hasWritablePrice. A hidden row
    // becomes a GONE View tagged with emptyViewTag.
    if (groupPosition == 0 && ((childPosition == 3 && !hasWritablePrice) || (childPosition == 4 && !hasAsset) || (childPosition == 5 && !hasWarranty)) || getVisibility(groupPosition,childPosition)==0) {
      view = new View(context);
      view.setTag(emptyViewTag);
      view.setVisibility(View.GONE);
    }
    else {
      AdditionalInfoAdapter.ItemInstanceProperty itemInstanceProperty = getChild(groupPosition, childPosition);

      // When valueLabel is set, it is shown in place of the raw value.
      final String value = (itemInstanceProperty.valueLabel == null) ? itemInstanceProperty.value : itemInstanceProperty.valueLabel;
      boolean editable = isChildSelectable(groupPosition, childPosition);

      LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (groupPosition == 0 && childPosition == 0) {

        // Supress description label if needed
        boolean canRead = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "jbbfc__Description__c", "Read");
        boolean canEdit = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "jbbfc__Description__c", "Edit");

        // Without read permission the row is hidden. With read but not edit permission the text is
        // shown but disabled, whatever isChildSelectable says.
        if (!canRead) {
          view = new View(context);
          view.setTag(emptyViewTag);
          view.setVisibility(View.GONE);
        }
        else {

          // A fresh layout is inflated on every call rather than reusing convertView, so each
          // EditText gets exactly one listener.
          view = layoutInflater.inflate(R.layout.input_item_multiline, parent, false);
          EditText editText = (EditText) view.findViewById(R.id.value_item);

          if(canEdit)
          {
            editText.setEnabled(editable);
          }
          else
          {
            editText.setEnabled(false);
          }

          // The listener is attached before setText, so setting the text itself fires
          // afterTextChanged and copies the shown value into description.
          editText.addTextChangedListener(this);
          editText.setText(value);
          if (value != null && !value.isEmpty()) {
            editText.setSelection(value.length());
          }
          // A null tag marks a real row, which the convertView checks below treat as reusable.
          view.setTag(null);
        }
      }
      else if (groupPosition == 0 && childPosition == 2) {


        Boolean canReadEstimate = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "jbbfc__Estimated_Time__c", "Read");
        Boolean canReadVariance = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "jbbfc__Variance_Time__c", "Read");
        Boolean canReadActual = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "jbbfc__Actual_Time__c", "Read");

        // The whole time section is hidden only when none of estimate, variance and actual is
        // readable.
        if (!canReadEstimate && !canReadVariance && !canReadActual) {
          view = new View(context);
          view.setTag(emptyViewTag);
          view.setVisibility(View.GONE);
        }
        else {

          view = layoutInflater.inflate(R.layout.service_time_section, parent, false);
          FieldPermissionSupport fps  = FieldPermissionSupport.getFieldPermissionSupportService();

          TextView serviceTime = (TextView) view.findViewById(R.id.service_time);
          TextView serviceEstimatedTime = (TextView) view.findViewById(R.id.service_estimate_time);
          TextView serviceActualTime = (TextView) view.findViewById(R.id.service_actual_time);
          TextView serviceVarianceTime = (TextView) view.findViewById(R.id.service_variance_time);

          JBBField jbbFieldEstimatedTime = serviceInstance.findJBBField("Estimated_Time");
          JBBField jbbFieldActualTime = serviceInstance.findJBBField("Actual_Time");

          // A missing field leaves 0 hours, 0 minutes and a total of 0.
          int estimatedTime[] = {0, 0};
          double estimatedTimeInMinutes = 0;
          if (jbbFieldEstimatedTime != null) {
            estimatedTime = jbbFieldEstimatedTime.getValueAsHourAndMinute();
            estimatedTimeInMinutes = jbbFieldEstimatedTime.getValueAsDouble();
          }

          int actualTime[] = {0, 0};
          double actualTimeInMinutes = 0;
          if (jbbFieldActualTime != null) {
            actualTime = jbbFieldActualTime.getValueAsHourAndMinute();
            actualTimeInMinutes = jbbFieldActualTime.getValueAsDouble();
          }

          int estimateVisibility = fps.getVisibility(context,"Service_Instance","Estimated_Time",null);
          int actualVisibility = fps.getVisibility(context,"Service_Instance","Actual_Time",null);

          // Each time line needs both a non-zero visibility and profile read permission; otherwise
          // its container is hidden.
          if(estimateVisibility != 0 && canReadEstimate){
            serviceEstimatedTime.setText(context.getResources().
                    getString(R.string.service_time_parse, estimatedTime[0], estimatedTime[1]));
          }
          else
          {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.service_estimate_time_container);
            linearLayout.setVisibility(View.GONE);
          }

          if(actualVisibility != 0 && canReadActual){
            serviceActualTime.setText(context.getResources().
                    getString(R.string.service_time_parse, actualTime[0], actualTime[1]));
          }
          else
          {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.service_actual_time_container);
            linearLayout.setVisibility(View.GONE);
          }

          if(!canReadVariance)
          {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.service_variance_time_container);
            linearLayout.setVisibility(View.GONE);
          }
          else
          {
            serviceVarianceTime.setText(context.getResources().
                    getString(R.string.service_time_parse, actualTime[0], actualTime[1]));
          }

          // The variance line survives only when estimate and actual are both visible and
          // readable, on top of the variance read check above. When it survives, the text set just
          // above is replaced by the computed difference.
          if(estimateVisibility == 0 || actualVisibility == 0
                  || !canReadActual || !canReadEstimate)
          {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.service_variance_time_container);
            linearLayout.setVisibility(View.GONE);
          }
          else
          {
            // The raw values are treated as minutes and both parts are taken as absolute values.
            // For example, actual 70 and estimate 135 give -65, shown as 1 hour and 5 minutes;
            // actual 150 and estimate 100 give 50, shown as 0 and 50.
            double difference = actualTimeInMinutes - estimatedTimeInMinutes;
            int differenceHour = (int)Math.abs((difference/60));
            int differenceMinute = (int)Math.abs(difference%60);
            serviceVarianceTime.setText(context.getResources().
                    getString(R.string.service_time_parse, differenceHour, differenceMinute));
            // A time over the estimate is shown in opaque red, under it in green, and equal in
            // black.
            if(difference > 0)
            {
              serviceVarianceTime.setTextColor(0xFFFF0000);
            }
            else if(difference < 0)
            {
              serviceVarianceTime.setTextColor(0xFF00FF00);
            }
            else
            {
              serviceVarianceTime.setTextColor(0xFF000000);
            }
          }

          // The heading shows the "Time (...) (hh:mm)" value built in getChild for this row.
          serviceTime.setText(value);
          view.setTag(null);

        }
      }
      else if (groupPosition == 0 && childPosition == 5) {
        boolean canReadWarranty = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "jbbfc__Warranty__c", "Read");

        if (!canReadWarranty) {
          view = new View(context);
          view.setTag(emptyViewTag);
          view.setVisibility(View.GONE);
        }
        else {
          // A convertView tagged as a hidden placeholder is not passed on for reuse, so the parent
          // adapter inflates a proper row instead of rebinding a bare View; any non-null tag here
          // is cast to Integer.
          view = super.getChildView(groupPosition, childPosition, isLastChild,
              (convertView != null && convertView.getTag() != null
                  && ((Integer) convertView.getTag()).intValue() == emptyViewTag) ? null : convertView,
              parent);
        }
      }
      else {
        view = super.getChildView(groupPosition, childPosition, isLastChild,
            (convertView != null && convertView.getTag() != null
                && ((Integer) convertView.getTag()).intValue() == emptyViewTag) ? null : convertView,
            parent);
      }

    }

    // add divider line.
    if (groupPosition == 0 && (hasDivider(childPosition))) {
      View divider = view.findViewById(R.id.divider);
      if (divider != null) {
        divider.setBackgroundColor(context.getResources().getColor(R.color.edit_timeBlock_grey));
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(R.dimen.section_divider);
        divider.setLayoutParams(params);
      }
    }

    return view;
  }

  /**
   * Returns the number of children for the specified group.
   *
   * @param groupPosition the position of the group for which the children count should be
   * returned
   * @return the children count in the specified group
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    // Group 0 always reports six rows, hidden ones included, and getChildView collapses those; any
    // group beyond 1 has none.
    if (groupPosition == 0) {
      return 6;
    }
    else if (groupPosition == 1) {
      return super.getChildrenCount(groupPosition);
    }
    return 0;
  }

  @Override
  public void refresh(ItemInstanceAdapter itemInstanceAdapter) {
    // The argument must be an EditServiceInstanceAdapter or the cast throws; description and
    // isEditable are not copied, so text typed into this adapter survives the refresh.
    EditServiceInstanceAdapter editServiceInstanceAdapter = (EditServiceInstanceAdapter) itemInstanceAdapter;
    this.serviceInstance = editServiceInstanceAdapter.serviceInstance;
    this.hasAsset = editServiceInstanceAdapter.hasAsset;
    this.hasWarranty = editServiceInstanceAdapter.hasWarranty;
    this.hasWritablePrice = editServiceInstanceAdapter.hasWritablePrice;
    super.refresh(itemInstanceAdapter);
  }

  public void updateServiceInstance(ServiceInstance serviceInstance) {
    // notifyDataSetChanged rebuilds the rows from the new instance; typed description text is kept
    // and still wins over the new stored value.
    this.serviceInstance = serviceInstance;
    notifyDataSetChanged();
  }

  /**
   * Returns field visibility for the completion, time and warranty rows, where 0 hides the row in
   * getChildView; every other row gets 6. Warranty takes the lower of the work-order and
   * service-instance values, e.g. 6 and 0 give 0, so either one can hide it.
   */
  private int getVisibility(int groupPosition, int childPosition) {
    FieldPermissionSupport fps  = FieldPermissionSupport.getFieldPermissionSupportService();

    if (groupPosition == 0) {
      if (childPosition == 2) {
        return fps.getVisibility(context,"Service_Instance","Actual_Time",null);
      }
      else if (childPosition == 5) {
        return Math.min(fps.getVisibility(context,"Workorder","Warranty",null),
            fps.getVisibility(context,"Service_Instance","Warranty",null));
      }
      else if (childPosition == 1) {
        return fps.getVisibility(context,"Service_Instance","Is_Done",null);
      }
    }
    return 6;
  }



  /**
   * Only afterTextChanged is needed, so this callback and beforeTextChanged do nothing.
   */
  @Override
  public void onTextChanged(CharSequence s, int start,
      int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start,
      int count,
      int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // This fires for the description EditText, the only view this adapter registers itself on.
    description = s.toString();
  }

  public String getDescription() {
    // Returns the typed text only when it differs from the stored value after trimming; otherwise
    // it returns null.
    if (descriptionChanged()) {
      return description;
    }
    else {
      return null;
    }
  }

  public boolean descriptionChanged() {
    // The row's value (or its label when the value is null) is compared with the stored
    // Description, both trimmed, with an absent value counted as empty. Once the user types,
    // getChild returns the typed text, so stored "Fix pump" against typed "Fix pump  " counts as
    // unchanged.
    String notes = "";
    AdditionalInfoAdapter.ItemInstanceProperty item = getChild(0, 0);
    if (item.value == null && item.valueLabel != null) {
      notes = item.valueLabel.trim();
    }
    else if (item.value != null) {
      notes = item.value.trim();
    }
    JBBField jbbField = serviceInstance.findJBBField("Description");
    String notesValue = jbbField == null ? "" : jbbField.getValueAsString().trim();
    return !notes.equals(notesValue);
  }

  public boolean hasDivider(int childPosition){
    // Rows 0, 2 and 5 close the description, time and warranty parts of group 0.
    return childPosition == 0 || childPosition == 2 || childPosition == 5;
  }
}
