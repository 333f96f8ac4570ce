/*
 * Abstract base for item template records, whose columns (name, field name, data type, required
 * and others) are declared by ItemTemplateTableDescriptor. Each subclass is built from its own
 * descriptor or from a Parcel, and JBBObject keeps the state. The class also holds two groups of
 * shared string constants: keys prefixed with this package name, and data type names.
 */
package com.briratro.server.model.item.template;

import android.os.Parcel;

import com.briratro.server.model.JBBObject;

public abstract class ItemTemplate extends JBBObject {

	/**
	 * All six keys start with this package name, which keeps them apart from keys defined in other
	 * packages.
	 */
	public static final String DATATYPE = "com.briratro.server.model.item.template.datatype";
	public static final String REQUIRED = "com.briratro.server.model.item.template.required";
	public static final String SELECTIONLIST = "com.briratro.server.model.item.template.selectionlist";
	public static final String FIELDNAME = "com.briratro.server.model.item.template.field.name";
	public static final String CANEDIT = "com.briratro.server.model.item.template.canedit";
	public static final String SELECTIONLISTKEY = "com.briratro.server.model.item.template.selectionlist.key";

	/**
	 * Data type names. Most values are capitalised words, but SIGNEDNUMBER's value is all
	 * uppercase, so any case-sensitive text match must use the constant, not a guessed spelling.
	 */
	public static final String STRING = "String";
	public static final String DATE = "Date";
	public static final String DATETIME = "Datetime";
	public static final String NUMBER = "Number";
	public static final String PERCENT = "Percent";
	public static final String BOOLEAN = "Boolean";
	public static final String LONG = "Long";
	public static final String DECIMAL = "Decimal";
	public static final String CURRENCY = "Currency";
	public static final String MULTILINESTRING = "Multiline_String";
	public static final String HEADER = "Header";
	public static final String IMAGE = "Image";
	public static final String LOOKUP = "Lookup";
	public static final String PICKLIST = "Picklist";
	public static final String MULTIPICKLIST = "Multipicklist";
	public static final String SIGNEDNUMBER = "SIGNED_NUMBER";
	
	
	
	/**
	 * Takes the subclass descriptor so the record is bound to its table description.
	 */
	public ItemTemplate(ItemTemplateTableDescriptor itd) {
		super(itd);

		
		
	}
	

	
	protected ItemTemplate(Parcel source) {
		super(source);
	}



	
}
