/*
 * Models one fieldworker row plus three in-memory values: a selection flag, the linked Division
 * and the latest FieldworkerTimeBlock. The links are set directly or resolved after loading from
 * lookup maps. All three travel through Parcel after the superclass data, in one fixed order.
 */
package com.briratro.server.model.fieldworker;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.general.ModifiableJBBObject;

import java.util.Map;

public class Fieldworker extends ModifiableJBBObject {

    public static final String CHECKEDIN_USER_LIST = "com.briratro.server.model.fieldworker.CHECKEDIN";
    public static final String ID = "com.briratro.server.model.fieldworker.id";
    public static final String NAME = "com.briratro.server.model.fieldworker.name";

    private Division division;
    private FieldworkerTimeBlock latestTimeBlock;
    public boolean isSelected;

    /**
     * Reads in exactly the order writeToParcel writes: superclass data, the flag as an int, then
     * division, then latestTimeBlock; changing one side alone misaligns every later read.
     */
    private Fieldworker(Parcel in) {
        super(in);
        isSelected = in.readInt() == 1;
        division = in.readParcelable(Division.class.getClassLoader());
        latestTimeBlock = in.readParcelable(FieldworkerTimeBlock.class.getClassLoader());
    }

    public Fieldworker(FieldworkerTableDescriptor tableDescriptor) {
        super(tableDescriptor);
        // Objects built from a descriptor start selected; only the parcel constructor can restore
        // false.
        isSelected = true;
    }

    public void setDivisionFrom(Map<String, Division> divisions) {

        JBBField divisionLocalKeyField = findJBBField("Division");

        // Without a Division field the current link is kept; if the field's value, e.g. "D7", is
        // not a key in the map, division becomes null.
        if (divisionLocalKeyField != null) {
            division = divisions.get(divisionLocalKeyField.getValueAsString());
        }

    }

    public void setDivision(Division division) {
        this.division = division;
    }

    public Division getDivision() {
        return division;
    }

    public void setLatestTimeBlockFrom(Map<String, FieldworkerTimeBlock> latestTimeBlocks) {
        // Keyed by this object's id, not a field value, and assigned unconditionally, so an id
        // absent from the map clears an earlier time block.
        latestTimeBlock = latestTimeBlocks.get(getId());
    }

    public void setLatestTimeBlock(FieldworkerTimeBlock timeBlock) {
        latestTimeBlock = timeBlock;
    }

    public FieldworkerTimeBlock getLatestTimeBlock() {
        return latestTimeBlock;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as 1 or 0 because the constructor tests for 1.
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeParcelable(division, flags);
        dest.writeParcelable(latestTimeBlock, flags);
    }

    public static final Parcelable.Creator<Fieldworker> CREATOR = new Parcelable.Creator<Fieldworker>() {
        public Fieldworker createFromParcel(Parcel in) {
            return new Fieldworker(in);
        }

        public Fieldworker[] newArray(int size) {
            return new Fieldworker[size];
        }
    };

}
