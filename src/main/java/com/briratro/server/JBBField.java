package com.briratro.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.util.DateUtil;

/**
 * Holds one field value with its descriptor. setValue converts string input according to the
 * descriptor type.
 */
public class JBBField implements Parcelable {

	public static final String NOTAVALIABLE = "Not Available";

	public static final Parcelable.Creator<JBBField> CREATOR = new Parcelable.Creator<JBBField>() {

		public JBBField createFromParcel(Parcel in) {
			return new JBBField(in);
		}

		public JBBField[] newArray(int size) {
			return new JBBField[size];
		}
	};

	private final JBBFieldDescriptor fieldDesc;
	private Object value;

	public JBBField(JBBFieldDescriptor fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	/**
	 * Get New JBBField with some initial value.
	 *
	 * @param fieldDesc
	 *            The Field's Descriptor
	 * @param value
	 *            The Field's value
	 */
	public JBBField(JBBFieldDescriptor fieldDesc, Object value) {
		this(fieldDesc);
		setValue(value);
	}

	private JBBField(Parcel in) {
		// Reads in the same order writeToParcel writes: descriptor first, then value.
		fieldDesc = in.readParcelable(JBBFieldDescriptor.class.getClassLoader());
		value = in.readValue(Object.class.getClassLoader());
	}

	public JBBFieldDescriptor getFieldDesc() {
		return fieldDesc;
	}

	public String getValueAsString() {
		return (String) value;
	}

	public long getValueAsLong() {
		return (long) value;
	}

	public double getValueAsDouble() {
		return (double) value;
	}

	public boolean getValueAsBoolean() {
		return (boolean) value;
	}

	public int getValueAsInteger() {
		return (int) value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 *
	 * @return int array. First value is hour. Second value is minute.
	 */
	public int[] getValueAsHourAndMinute() {
		try {
			double valTime = getValueAsDouble();

			int valHour = (int) (valTime / 60);
			int valMins = (int) (valTime % 60);
			return new int[]{valHour, valMins};
		} catch (NumberFormatException e) {
			return new int[]{0, 0};
		}
	}

	public String[] getValueAsSplitString(String regex) {
		return value != null ? ((String) value).split(regex) : null;
	}

	/**
	 * Null stays null except for BOOLEAN, which becomes false. Strings are converted for INTEGER,
	 * DATE, DATETIME, BOOLEAN, LOCATION and REAL. All other types and non-string values are stored
	 * as given.
	 */
	public void setValue(Object value) {
		int fieldDescType = fieldDesc.getType();
		if (value == null) {
			if (fieldDescType == JBBFieldDescriptor.BOOLEAN) {
				value = false;
			}
		}
		else if (value instanceof String) {
			String strCastVal = (String) value;
			if (fieldDescType == JBBFieldDescriptor.INTEGER) {
				value = parseInteger(strCastVal);
			}
			else if (fieldDescType == JBBFieldDescriptor.DATETIME || fieldDescType == JBBFieldDescriptor.DATE) {
				value = parseDateTimeValue(strCastVal);
			}
			else if (fieldDescType == JBBFieldDescriptor.BOOLEAN) {
				value = parseBooleanValue(strCastVal);
			}
			else if (fieldDescType == JBBFieldDescriptor.LOCATION || fieldDescType == JBBFieldDescriptor.REAL) {
				value = parseDoubleValue(strCastVal);
			}
		}
		this.value = value;
	}

	/**
	 * Fractions are truncated, so "3.9" gives 3. Unparseable text gives 0.
	 */
	private Integer parseInteger(String value) {
		try {
			// first parse a double. If value is originally a double, Integer.parseInt(value) will throw an exception
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns epoch milliseconds, either parsed directly or converted from a date string.
	 */
	private Long parseDateTimeValue(String value) {
		try {
			// first try a plain millisecond value, otherwise parse it as a date string
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return DateUtil.getSFDateTimeInMillis(value);
		}
	}

	/**
	 * "1" is true and any other integer is false. Otherwise only "true", ignoring case, is true.
	 */
	private Boolean parseBooleanValue(String value) {
		try {
			// first parse an integer. If value is originally a string/bool, parseInt will throw an exception
			return Integer.parseInt(value) == 1;
		} catch (NumberFormatException e) {
			// assume it is boolean. Will return false if unreadable
			return Boolean.parseBoolean(value);
		}
	}

	private Double parseDoubleValue(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// Unparseable text is stored as 0.0 rather than failing.
			return 0.0;
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(fieldDesc, flags);
		dest.writeValue(value);
	}
}
