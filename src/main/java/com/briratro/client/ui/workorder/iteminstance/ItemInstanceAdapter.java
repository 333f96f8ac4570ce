/*
 * Renders item instance properties as an expandable list whose groups are lists of properties, and
 * picks each child row's layout by its dataType: Header, Image, Boolean, or text for any other
 * value. A Header row holds a nested ExpandableListView whose HeaderDetailAdapter is filled from
 * headerDetailMap. This adapter copies its image lists, listener maps and help-text listeners into
 * the nested adapter, so nested Image rows are wired the same way. The per-id maps are filled by
 * callers through addDetailImages, setDetailListeners and setHelpTextListeners, and are read each
 * time a row is built. Typed image comments in imageComment take priority over stored values. The
 * expansion of each nested list is remembered in isExpanded by header id, so it survives the
 * header row being rebuilt.
 */
package com.briratro.client.ui.workorder.iteminstance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.briratro.client.ui.BriraTroExpandableBaseAdapter;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener;
import com.briratro.client.ui.workorder.item.HeaderDetailAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter.ItemInstanceProperty;
import com.briratro.server.model.attachment.File;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class ItemInstanceAdapter extends BriraTroExpandableBaseAdapter {
    /**
     * Together with each property's read-only flag, this decides isChildSelectable, which controls
     * the gray value text and the "next" arrow.
     */
    protected final boolean isEditable;
    /**
     * Attachment files for each Image property, keyed by property id; a missing id renders an
     * empty strip.
     */
    private final HashMap<String, List<File>> images = new HashMap<>();
    private final HashMap<String, OnClickListener> refreshListeners = new HashMap<>();
    private final HashMap<String, OnClickListener> addImageListeners = new HashMap<>();
    private final HashMap<String, OnClickListener> helpTextListeners = new HashMap<>();
    private final HashMap<String, TextWatcher> commentListeners = new HashMap<>();
    private final HashMap<String, onClickListener> imageClickListeners = new HashMap<>();
    /**
     * The outer index is the group position and the inner index is the child position; a null
     * inner list counts as zero children.
     */
    protected List<List<ItemInstanceProperty>> groupedItemInstanceProperties;
    /**
     * Whether each Header row's nested list is expanded, keyed by header id; unknown ids count as
     * collapsed.
     */
    public HashMap<String, Boolean> isExpanded = new HashMap<>();
    private ExpandableListView.OnChildClickListener headerChildOnClickListener;

    /**
     * Comments entered for Image properties, keyed by property id. Once an id has an entry, even a
     * null one, getChildView shows it instead of the property's stored value.
     */
    private HashMap<String, String> imageComment = new HashMap<>();
    private ItemInstanceAdapter parentAdapter;

    public ItemInstanceAdapter(Context context, boolean isEditable) {
        super(context);
        this.isEditable = isEditable;
        groupedItemInstanceProperties = new ArrayList<>();
    }

    /**
     * This listener is set on every nested header list built by setAdapter; with the other
     * constructor it stays null.
     */
    public ItemInstanceAdapter(Context context, boolean isEditable, ExpandableListView.OnChildClickListener headerChildOnClickListener) {
        super(context);
        this.isEditable = isEditable;
        groupedItemInstanceProperties = new ArrayList<>();
        this.headerChildOnClickListener = headerChildOnClickListener;
    }

    // Map holding list of ItemInstanceProperties List corresponding to a particular HeaderId
    private HashMap<String, List<ItemInstanceProperty>> headerDetailMap = new HashMap<>();

    @Override
    public ItemInstanceProperty getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException for positions outside the grouped lists.
        return groupedItemInstanceProperties.get(groupPosition).get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.listview_group, parent, false);
        TextView name = (TextView) view.findViewById(R.id.name_item);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The cast requires the base adapter's group objects to be Strings.
        name.setText((String) getGroup(groupPosition));
        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.group_indicator);
        imageButton.setFocusable(false);
        imageButton.setVisibility(View.VISIBLE);
        // isExpanded here is the parameter for this group, which hides the map field of the same
        // name.
        int imageResourceId = isExpanded ? R.drawable.ic_up_arrow_black : R.drawable.ic_down_arrow_black;
        imageButton.setImageResource(imageResourceId);

        view.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.section_divider), 0, 0);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemInstanceProperty itemInstanceProperty = getChild(groupPosition, childPosition);

        String dataType = itemInstanceProperty.dataType;

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Switching on a null dataType throws NullPointerException, so every property needs a
        // dataType.
        switch (dataType) {
            case "Header":
                view = layoutInflater.inflate(R.layout.input_item_header, null);
                break;
            case "Image":
                view = layoutInflater.inflate(R.layout.input_item_image, null);
                break;
            case "Boolean":
                view = layoutInflater.inflate(R.layout.input_item_toggle_switch, null);
                break;
            default:
                view = layoutInflater.inflate(R.layout.input_item_text, null);
                break;
        }

        ImageView helpTextIcon = (ImageView) view.findViewById(R.id.help_text);
        if (helpTextIcon != null) {
            if (itemInstanceProperty.helpText != null && !itemInstanceProperty.helpText.isEmpty()) {
                // The help text itself, not the property id, is the key passed to setupHelpText,
                // so help-text listeners must be registered under the help text string.
                setupHelpText(view, itemInstanceProperty.helpText);
                helpTextIcon.setVisibility(View.VISIBLE);
            } else {
                helpTextIcon.setVisibility(View.GONE);
            }
        }

        TextView nameItem = (TextView) view.findViewById(R.id.name_item);
        if (nameItem != null) {
            nameItem.setText(itemInstanceProperty.name);
        }
        switch (dataType) {
            case "Boolean": {
                SwitchMaterial toggleSwitch = (SwitchMaterial) view.findViewById(R.id.value_item);
                // The label is preferred over the raw value, and only the exact string "Yes" turns
                // the switch on. For example, label null with value "Yes" gives checked, while
                // label "No" gives unchecked whatever the value is.
                boolean value = itemInstanceProperty.valueLabel == null ? "Yes".equals(itemInstanceProperty.value) : itemInstanceProperty.valueLabel.equals("Yes");
                if (toggleSwitch != null) {
                    toggleSwitch.setChecked(value);
                }
                break;
            }
            case "Image": {
                EditText comment = (EditText) view.findViewById(R.id.image_comment);
                if (comment != null) {
                    // The property's stored value is used while no comment has been recorded for
                    // this image. Once one is recorded, the row reads from imageComment.
                    if (!this.imageComment.containsKey(itemInstanceProperty.id) && itemInstanceProperty.value != null) {
                        comment.setText(itemInstanceProperty.value);
                    } else {
                        comment.setText(imageComment.get(itemInstanceProperty.id));
                    }
                }
                setupServiceDetailImages(view, itemInstanceProperty.id);
                break;
            }
            case "Header":
                setupHeaderDetailListView(itemInstanceProperty.id, itemInstanceProperty.name, view);
                break;
            default: {
                // As with Boolean, the label wins over the raw value. A null or empty result shows
                // the "select" string, and rows that cannot be selected get gray text.
                String valueItemText = itemInstanceProperty.valueLabel == null ? itemInstanceProperty.value : itemInstanceProperty.valueLabel;
                // The text layout must contain value_item, because it is used without a null
                // check.
                TextView valueItem = (TextView) view.findViewById(R.id.value_item);
                if (valueItemText != null && !valueItemText.isEmpty()) {
                    valueItem.setText(valueItemText);
                } else {
                    valueItem.setText(context.getResources().getString(R.string.select));
                }
                if (!isChildSelectable(groupPosition, childPosition)) {
                    valueItem.setTextColor(context.getResources().getColor(R.color.gray));
                }
                break;
            }
        }

        if (isLastChild) {
            View divider = view.findViewById(R.id.divider);
            if (divider != null) {
                divider.setVisibility(View.INVISIBLE);
            }
        }

        // Assumes every layout has name_item; a required, editable property on a layout without it
        // would throw NullPointerException here.
        if (itemInstanceProperty.isRequired && !itemInstanceProperty.isReadOnly) {
            nameItem.setTextColor(Color.RED);
        }

        view.setTag(null);
        removeEditImage(view, groupPosition, childPosition);
        return view;
    }

    private void setupHeaderDetailListView(final String headerId, String itemInstancePropertyName, View view) {
        HeaderDetailAdapter headerDetailAdapter = new HeaderDetailAdapter(context, isEditable, itemInstancePropertyName);
        // The nested adapter gets one group: the header's detail list. An unknown header id adds a
        // null group, which getChildrenCount reports as empty.
        headerDetailAdapter.getObjects().add(headerDetailMap.get(headerId));
        setAdapter(headerDetailAdapter, view, headerId);
    }
    /**
     * If the nested list already has an adapter, refresh only copies the new adapter's grouped
     * data into it. The images and listeners below are copied into the adapter passed in.
     */
    protected void setAdapter(ItemInstanceAdapter itemInstanceAdapterAdapter, View view, final String headerId) {
        ExpandableListView headerDetailListView = view.findViewById(R.id.listview);

        ItemInstanceAdapter adapter = (ItemInstanceAdapter) headerDetailListView.getExpandableListAdapter();
        if (adapter == null) {
            headerDetailListView.setAdapter(itemInstanceAdapterAdapter);
        } else {
            adapter.refresh(itemInstanceAdapterAdapter);
        }
        // putAll merges the parent's maps into the nested adapter, so nested Image rows find their
        // files and listeners under the same ids.
        itemInstanceAdapterAdapter.addDetailImages(images);
        itemInstanceAdapterAdapter.setDetailListeners(addImageListeners, refreshListeners, imageClickListeners, commentListeners);
        itemInstanceAdapterAdapter.setHelpTextListeners(helpTextListeners);
        headerDetailListView.setOnChildClickListener(headerChildOnClickListener);

        // Expanding restores every group of a header that was left expanded, because the nested
        // list is rebuilt each time the row is inflated.
        if (isExpanded.get(headerId) != null && isExpanded.get(headerId)) {
            int count = itemInstanceAdapterAdapter.getGroupCount();
            for (int position = 0; position < count; position++) {
                headerDetailListView.expandGroup(position);
            }
        }

        headerDetailListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding or collapsing any group marks the whole header, and
                // notifyDataSetChanged rebuilds the outer rows so the nested list is redrawn at
                // its new size.
                isExpanded.put(headerId, true);
                notifyDataSetChanged();
            }
        });
        headerDetailListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                isExpanded.put(headerId, false);
                notifyDataSetChanged();
            }
        });
    }

    private void setupServiceDetailImages(View view, String id) {
        RecyclerView imageRecyclerView = view.findViewById(R.id.image_attachments);
        // Each Image row gets a new horizontal layout manager and a new adapter. If no files are
        // stored for the id, an empty list is used instead of null.
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        List<File> imagePropertyList = images.get(id);
        onClickListener clickListener = imageClickListeners.get(id);
        Boolean showAttachmentType = true;
        if (imagePropertyList == null) {
            AttachmentsWorkAdapter adapter = new AttachmentsWorkAdapter(context, Collections.emptyList(), clickListener, showAttachmentType);

            imageRecyclerView.setAdapter(adapter);
        } else {
            AttachmentsWorkAdapter adapter = new AttachmentsWorkAdapter(context, imagePropertyList, clickListener,showAttachmentType);

            imageRecyclerView.setAdapter(adapter);
        }
        // Listeners missing for this id come back null from the maps and are set as null.
        OnClickListener addImageListener = addImageListeners.get(id);
        ImageView addImageIcon = (ImageView) view.findViewById(R.id.add_image);
        addImageIcon.setOnClickListener(addImageListener);

        OnClickListener refreshListener = refreshListeners.get(id);
        View refreshImageIcon = view.findViewById(R.id.refresh);
        refreshImageIcon.setOnClickListener(refreshListener);

        TextWatcher imageCommentListener = commentListeners.get(id);
        EditText commentTextEditText = view.findViewById(R.id.image_comment);
        // Row views are inflated fresh each time, so each watcher goes onto a new EditText and
        // watchers do not pile up on one field.
        commentTextEditText.addTextChangedListener(imageCommentListener);
    }

    public HashMap<String, String> getImageComments() {
        return imageComment;
    }

    /**
     * The recorded comment replaces the property's stored value in the row from the next render
     * on.
     */
    public void updateImageComments(String id, String imageComments) {
        imageComment.put(id, imageComments);
    }

    /**
     * Replaces any earlier file list for the same id.
     */
    public void addDetailImages(String id, List<File> images) {
        this.images.put(id, images);
    }

    public void addDetailImages(HashMap<String, List<File>> images) {
        this.images.putAll(images);
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to it show up when header
     * rows are rebuilt.
     */
    public void addHeaderDetail(HashMap<String, List<ItemInstanceProperty>> headerDetailMap) {
        this.headerDetailMap = headerDetailMap;
    }
    /**
     * Redraws the rows once the caller has finished adding image lists.
     */
    public void finishedAddingServiceDetailsImages() {
        notifyDataSetChanged();
    }

    public void setDetailListeners(String id, OnClickListener addImageListener, OnClickListener refreshListener, onClickListener imageClickListener, TextWatcher commentListener) {
        addImageListeners.put(id, addImageListener);
        refreshListeners.put(id, refreshListener);
        imageClickListeners.put(id, imageClickListener);
        commentListeners.put(id, commentListener);
    }

    /**
     * Merges the given maps into this adapter's maps; an id already present takes the new
     * listener.
     */
    public void setDetailListeners(HashMap<String, OnClickListener> addImageListeners, HashMap<String, OnClickListener> refreshListeners, HashMap<String, onClickListener> imageClickListeners, HashMap<String, TextWatcher> commentListeners) {
        this.addImageListeners.putAll(addImageListeners);
        this.refreshListeners.putAll(refreshListeners);
        this.imageClickListeners.putAll(imageClickListeners);
        this.commentListeners.putAll(commentListeners);
    }

    public void setHelpTextListeners(String id, OnClickListener helpTextListener) {
        helpTextListeners.put(id, helpTextListener);
    }

    public void setHelpTextListeners(HashMap<String, OnClickListener> helpTextListeners) {
        this.helpTextListeners.putAll(helpTextListeners);
    }

    public void setupHelpText(View view, String id) {
        OnClickListener helpTextListener = helpTextListeners.get(id);

        ImageView helpTextIcon = (ImageView) view.findViewById(R.id.help_text);
        helpTextIcon.setOnClickListener(helpTextListener);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupedItemInstanceProperties.get(groupPosition) != null) {
            return groupedItemInstanceProperties.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groupedItemInstanceProperties.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        ItemInstanceProperty property = getChild(groupPosition, childPosition);
        // A row is selectable only when the adapter is editable and the property is not read-only.
        return this.isEditable && !property.isReadOnly;
    }

    /**
     * Takes the other adapter's grouped list by reference, so both adapters share it afterwards.
     */
    public void refresh(ItemInstanceAdapter itemInstancePropertyLists) {
        this.groupedItemInstanceProperties = itemInstancePropertyLists.groupedItemInstanceProperties;
        notifyDataSetChanged();
    }

    public List<ItemInstanceProperty> getChildObjects(int groupPosition) {
        return groupedItemInstanceProperties.get(groupPosition);
    }

    public List<List<ItemInstanceProperty>> getObjects() {
        return groupedItemInstanceProperties;
    }

    public ItemInstanceProperty getObject(int groupPosition, int childPosition) {
        return getChildObjects(groupPosition).get(childPosition);
    }

    /**
     * The "next" arrow appears only on selectable rows; layouts without one are left alone.
     */
    private void removeEditImage(View view, int groupPosition, int childPosition) {
        ImageView next = (ImageView) view.findViewById(R.id.next);
        if (next == null) {
            return;
        } else {
            if (isChildSelectable(groupPosition, childPosition)) {
                next.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.GONE);
            }
        }
    }
}
