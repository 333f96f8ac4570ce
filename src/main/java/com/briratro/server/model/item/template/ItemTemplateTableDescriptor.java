/*
 * Shared table description for every item template type. It adds the common template columns to
 * the inherited list, returns true from ignoreInvisible, and builds a new ItemTemplatePull for
 * synchronizing. Subclasses pass their table name and may extend describeFields.
 */
package com.briratro.server.model.item.template;

import android.os.Parcel;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.synchronize.ItemTemplatePull;

public abstract class ItemTemplateTableDescriptor extends JBBTableDescriptor {
	
	public ItemTemplateTableDescriptor(Parcel source) {
		super(source);
	}
	

	public ItemTemplateTableDescriptor(String masterDetailParentProviderTableId, String columnAlias, boolean synchronize) {
		super(masterDetailParentProviderTableId, columnAlias, synchronize);
	}



	public ItemTemplateTableDescriptor(String tableName, boolean synchronize) {
		super(tableName, synchronize);
	}
	
	
	
	public void describeFields() {
		super.describeFields();
		describeField("Name", false, 3);
		
		describeField("Default_Value", true, 3);	
		describeField("Selection_List", true, 3);
		describeField("Field_Name", true, 3);
		// Lookup_Name goes through describeLocalOnlyField, not describeField like the other
		// columns.
		describeLocalOnlyField("Lookup_Name", 3, true);
		describeField("Display_Sequence", true, 7);
		
		describeField("Data_Type", true, 5);
			
		describeField("Read_Only", true, 2, false, true, false, true, true);
		
		describeField("Required", true, 2);
	}


	@Override
	public boolean ignoreInvisible() {
		// Fixed at true; none of the subclasses shown override it.
		return true;
	}
	
	public ItemTemplatePull createSynchronizePull() {
		
		// Each call makes a new ItemTemplatePull, so calls share no pull state.
		return new ItemTemplatePull();
	}

}
