/*
 * ItemInstance subclass that carries references to a material-used record, a field-worker time
 * block and a detail template alongside the inherited data. The three references travel through a
 * Parcel after the parent's data, and copy() shares them rather than duplicating them. A
 * DetailInstanceTableDescriptor creates instances through the public constructor, while the
 * private Parcel constructor is reached only through CREATOR.
 */
package com.briratro.server.model.general.detail;

import android.os.Parcel;

import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.item.instance.ItemInstance;
import com.briratro.server.model.materialused.MaterialUsed;

public class DetailInstance extends ItemInstance {
    public static final Creator<DetailInstance> CREATOR = new Creator<DetailInstance>() {
        @Override
        public DetailInstance createFromParcel(Parcel in) {
            return new DetailInstance(in);
        }

        @Override
        public DetailInstance[] newArray(int size) {
            return new DetailInstance[size];
        }
    };

    private MaterialUsed materialUsed;
    private FieldworkerTimeBlock fieldworkerTimeBlock;
    private DetailTemplate detailTemplate;
    public static final String ID = "com.briratro.server.model.general.detail.detailInstance.id";
    public static final String DBID = "com.briratro.server.model.general.detail.detailInstance.dbid";

    public DetailInstance(DetailInstanceTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }

    private DetailInstance(Parcel in) {
        super(in);

        // Reads must follow the order writeToParcel uses: parent data, then materialUsed,
        // fieldworkerTimeBlock and detailTemplate. Reordering either side misaligns every later
        // value.
        materialUsed = in.readParcelable(MaterialUsed.class.getClassLoader());
        fieldworkerTimeBlock = in.readParcelable(FieldworkerTimeBlock.class.getClassLoader());
        detailTemplate = in.readParcelable(DetailTemplate.class.getClassLoader());
    }

    public MaterialUsed getMaterialUsed() {
        return materialUsed;
    }

    public void setMaterialUsed(MaterialUsed materialUsed) {
        this.materialUsed = materialUsed;
    }

    public FieldworkerTimeBlock getFieldworkerTimeBlock() {
        return fieldworkerTimeBlock;
    }

    public void setFieldworkerTimeBlock(FieldworkerTimeBlock fieldworkerTimeBlock) {
        this.fieldworkerTimeBlock = fieldworkerTimeBlock;
    }

    public DetailTemplate getDetailTemplate() {
        return detailTemplate;
    }

    public void setDetailTemplate(DetailTemplate detailTemplate) {
        this.detailTemplate = detailTemplate;
    }

    @Override
    public DetailInstance copy() {
        // The cast relies on super.copy() returning an object of this runtime class. The three
        // fields below are then set to the same objects, so a change made to one of them shows
        // through both copies.
        DetailInstance copy = (DetailInstance) super.copy();

        copy.detailTemplate = detailTemplate;
        copy.materialUsed = materialUsed;
        copy.fieldworkerTimeBlock = fieldworkerTimeBlock;

        return copy;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first because the Parcel constructor calls super(in) before reading
        // these three. A null reference is still written by writeParcelable and comes back as
        // null.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(materialUsed, flags);
        dest.writeParcelable(fieldworkerTimeBlock, flags);
        dest.writeParcelable(detailTemplate, flags);
    }
}
