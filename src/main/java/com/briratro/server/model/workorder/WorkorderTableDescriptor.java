/*
 * Describes the "Workorder" table. describeFields puts a long list of entries on top of those from
 * ModifiableTableDescriptor. Most come through describeField overloads and some through
 * describeLocalOnlyField. createObject returns Workorder objects bound to this descriptor. The
 * two-argument constructor lets a subclass reuse the whole field list under another table name, as
 * WorkorderHistoryTableDescriptor does with "Workorder_History". That subclass also replaces the
 * last-modified key and keeps ignoreInvisible true.
 */
package com.briratro.server.model.workorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class WorkorderTableDescriptor extends ModifiableTableDescriptor {
    /**
     * Private, unlike the other descriptors' keys, so other code reaches it only through
     * getLastModifiedKey.
     */
    private static final String LASTMODIFIED = "com.briratro.server.model.workorder.lastmodified";

    public static final Parcelable.Creator<WorkorderTableDescriptor> CREATOR = new Parcelable.Creator<WorkorderTableDescriptor>() {
        @Override
        public WorkorderTableDescriptor createFromParcel(Parcel source) {return new WorkorderTableDescriptor(source);}

        @Override
        public WorkorderTableDescriptor[] newArray(int size) {return new WorkorderTableDescriptor[size];}
    };

    /**
     * Must be visible outside this class because WorkorderHistoryTableDescriptor's parcel
     * constructor calls it through super(source).
     */
    public WorkorderTableDescriptor(Parcel source) {super(source);}

    public WorkorderTableDescriptor() {super("Workorder", true);}

    /**
     * Keeps this field list while letting a subclass change the table name and the flag passed to
     * ModifiableTableDescriptor.
     */
    public WorkorderTableDescriptor(String jbbTableName ,  boolean jbbSpecialFields) {
        super(jbbTableName, jbbSpecialFields);
    }

    @Override
    public void describeFields() {
        // Inherited fields are described before every Workorder entry below.
        super.describeFields();
        describeField("Name" , false ,3 );
        describeField("Field_Message" , true ,3 );
        // The long overload takes five more booleans after the number, passed on unchanged. When
        // copying a line, keep their positions, because entries such as Field_Message_Large and
        // Field_Notes differ only in the first and last of them.
        describeField("Field_Message_Large" , true ,3 , false , true , true , true ,true );
        describeField("Field_Notes" , true ,3 , true , true , true , true ,false );
        describeField("Customer_Notes" , true ,3 , true , true , true , true ,false );
        describeField("Customer_Note_Large" , true ,3 , true , true , true , true ,true );
        describeField("Street2" , true , 3,  false , true , false ,  true , true);
        describeField("City2" , true , 3,  false , true , false ,  true , true);
        describeField("State2" , true , 3, false , true , false ,  true , true );
        describeField("State3" , true , 3,  false , true , false ,  true , true );
        describeField("Postal_Code2" , true , 3,  false , true , false ,  true , true );
        describeField("Country2" , true , 3,  false , true , false ,  true , true );
        // Local-only entries take just a name, a number and one boolean, so they use a different
        // signature from describeField.
        describeLocalOnlyField("Street_View_Image", 4 , true);
        describeLocalOnlyField("Estimated_Time", 7, false);
        describeLocalOnlyField("Estimated_Time_Site", 7 , false);
        describeLocalOnlyField("Actual_Time", 7 , false);
        describeLocalOnlyField("Actual_Time_Site", 7 , false);
        describeLocalOnlyField("Variance_Time", 7, false);


        describeField("Priority" , true ,5 );
        describeField("Fieldworker_Supports" , true ,6 , true ,true ,true,true,false);
        describeField("Fieldworker_Supports_Name" , true ,6, true ,true ,true,true,false);
        describeLocalOnlyField("Local_Fieldworkers", 6 , true);

        describeField("Arrival_Date" , true ,11, false , true , false ,  true ,false );
        describeField("Departure_Date" , true ,11, false , true , false ,  true ,false );
        describeField("Start_Date" , true , 11 ,  false , true , true , true ,false );
        describeField("Finished_Date" , true ,11 ,  false , true , true , true ,false );
        describeField("Location__Latitude" , true ,8 , true , true , true , true ,false);
        describeField("Location__Longitude" , true ,8 , true , true , true , true ,false);
        describeField("Invoke_External_Update" , true ,2 , false , false , true , false ,false);
        describeField("Account" , true , 1);
        // Uses the overload that takes an extra leading string before the field name, as the
        // Signature_Required entry does.
        describeField("SEASS" , "Alternative_Location" , true , 1, false, true, false, true, true);
        describeField("Work_Order_Status" , true , 1, false, true ,true, true, false );
        describeField("Work_Order_Reason" , true , 1);
        describeField("Contact" , true , 1);
        describeField("Fieldworker_Lead" , true , 1);
        describeField("Warranty" , true , 1 , false ,true , true ,true ,true);
        describeField("Opportunity2" , true , 1 , false ,true , true ,true ,true);
        describeField("" ,"Signature_Required" , true , 2 , false, true, true, true, true);
        describeField("Work_Order_Is_Mobile" , true , 2 , false , true , true , false ,false);



        // The single local-only entry placed after all describeField calls.
        describeLocalOnlyField("Page_Loaded_Date", 11 , true);


    }

    @Override
    public Workorder createObject() {
        return new Workorder(this);
    }

    @Override
    public String getLastModifiedKey() { return LASTMODIFIED;    }

    @Override
    public boolean ignoreInvisible() {return true;}

}
