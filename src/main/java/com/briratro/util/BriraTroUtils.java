/*
 * Static helpers for building query text, quoting values, joining text lists and addresses, and
 * checking runtime permissions. createSelectIn and createParentSelect read the same stored
 * fieldworker id, so both filter on the fieldworker saved there. getLastModifiedDate reads
 * per-object values from the user settings.
 */
package com.briratro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.server.JBBField;
import com.briratro.server.model.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class BriraTroUtils {
	public static final String LABEL = "label__sc";
	/**
	 * Not final: read once at class load from the briratro.url system property, with the default
	 * used when it is unset.
	 */
	public static String URL = System.getProperty("briratro.url", "https://api.example");

	public static final String IGNOREINVISIBLE = "ignoreInvisible__sc";
	public static final String RELATIONSHIPNAMES = "relationshipName__sc";

	public static final String ERRORINVISIBLE = "JBB_GET_ERROR: FIELD_NOT_VISIBLE";
	public static final String SESSIONID = "SessionId";
	public static final String DOCUMENTSESSIONID = "session-Id";
	private static final String PROVIDER_PATH_AUTHORITY = "com.briratro.path.provider";

	/**
	 * Builds placeholders for a bound IN list: 3 gives ?,?,? and 0 gives an empty string.
	 */
	public static String createInClause(int listSize) {
		String[] params = new String[listSize];
		for (int i = 0; i < listSize; i++) {
			params[i] = "?";
		}
		return StringUtils.join(params, ',');
	}

	public static String createSelectIn(Context context,
			String objectFieldNames, String objectName, String whereClause) {
		// A non-empty whereClause becomes an alias prefix, so wo turns each filtered field into
		// wo.field; null or empty leaves fields unprefixed.
		String tablePrefix = whereClause == null || whereClause.isEmpty() ? ""
				: whereClause + ".";
		SharedPreferences sP = context.getSharedPreferences(
				"com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
		// The id and statuses are pasted into the text in single quotes; an unset id prints as
		// null.
		return String
				.format("SELECT %1$s FROM %2$s WHERE %3$sjbbfc__Fieldworker_Lead__c = '%4$s' AND %3$sjbbfc__Work_Order_Status__r.Name NOT IN ('%5$s', '%6$s', '%7$s') AND %3$sjbbfc__Start_Date__c >= LAST_N_DAYS:60",
						objectFieldNames, objectName, tablePrefix, sP
								.getString(
										"com.briratro.server.model.fieldworker.id",
										null),
						"Deferred",
						"Paused",
						"Cancelled");

	}

	public static String createParentSelect(Context context,
			String workOrderObjectName) {
		// Returns only a condition, no SELECT, and keeps work orders in all six listed statuses.
		return String
				.format("%1$s.jbbfc__Fieldworker_Lead__c = '%2$s' AND %1$s.jbbfc__Work_Order_Status__r.Name IN ('%3$s', '%4$s', '%5$s', '%6$s', '%7$s', '%8$s') AND %1$s.jbbfc__Start_Date__c >= LAST_N_DAYS:60",
						workOrderObjectName,
						context
								.getSharedPreferences(
										"com.briratro.server.model.user.general.preference",
										Context.MODE_PRIVATE)
								.getString(
										"com.briratro.server.model.fieldworker.id", null),
						"Scheduled",
						"In-Progress",
						"Completed",
						"Deferred",
						"Paused",
						"Cancelled");
	}

	public static String[] addSingleQuote(Set<String> set) {
		List<String> list = new ArrayList<String>(set);

		return addSingleQuote(list);
	}

	public static String[] addSingleQuote(List<String> list) {
		String[] array = new String[list.size()];
		for (int i = 0, s = list.size(); i < s; i++) {
			array[i] = "'" + (String) list.get(i) + "'";
		}
		return array;
	}

	/**
	 * Duplicates are dropped through a HashSet, so output order need not match the input.
	 */
	public static String[] addSingleQuote(String... values) {
		List<String> list = Arrays.asList(values);
		Set<String> set = new HashSet<>(list);
		return addSingleQuote(set);
	}

	public static String formatInteger(int value) {
		// The default locale decides the digit characters.
		return String.format(Locale.getDefault(), "%d", value);
	}

	public static String buildSentenceList(Iterator<String> iterator) {
		StringBuilder buffer = new StringBuilder();
		while (iterator.hasNext()) {
			String obj = iterator.next();
			// The last item gets and: a, b, c gives a, b, and c; two items give a, and b; an empty
			// iterator gives an empty string.
			if (buffer.length() != 0
					&& !iterator.hasNext()) {
				buffer.append(", ");
				buffer.append("and").append(" ");
			} else if (buffer.length() != 0) {
				buffer.append(", ");
			}
			buffer.append(obj);
		}
		return buffer.toString();
	}

	/**
	 * Joins the non-empty address parts with commas; the postal code comes
	 * before the state.
	 */
	public static String generateAddressText(JBBField address1,
			JBBField address2, JBBField city, JBBField state, JBBField postalCode) {
		// Null fields are skipped here and empty values by AddressBuilder, so all-empty input
		// yields an empty string.
		AddressBuilder addressBuilder = new AddressBuilder();
		if (address1 != null)
			addressBuilder.append(address1.getValueAsString());
		if (address2 != null)
			addressBuilder.append(address2.getValueAsString());
		if (city != null)
			addressBuilder.append(city.getValueAsString());
		if (postalCode != null)
			addressBuilder.append(postalCode.getValueAsString());
		if (state != null)
			addressBuilder.append(state.getValueAsString());
		return addressBuilder.toString();
	}

	public static boolean getPermission(Context context, Fragment fragment,
			boolean getPermission, int requestCode, String... permissions) {
		// Collects only the permissions not yet granted.
		String[] requestPermissions = { };
		for (String s : permissions) {
			if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions = ArrayUtils.add(requestPermissions, s);
			}
		}
		if (requestPermissions.length > 0) {
			if (getPermission) {
				// Without a fragment the context must be a FragmentActivity, because it is cast to
				// one for the request.
				if (fragment == null)
					ActivityCompat.requestPermissions(
							(FragmentActivity) context,
							requestPermissions, requestCode);
				else
					fragment.requestPermissions(requestPermissions,
							requestCode);
			}
			// Returns false while any permission is missing, whether or not a request was sent;
			// true only when every listed one, or none, is granted.
			return false;
		}
		return true;
	}

	/**
	 * For package "p", this gives "p.com.briratro.path.provider".
	 */
	public static String getPathProviderAuthority(Context context) {
		return context.getApplicationContext().getPackageName() + ".com.briratro.path.provider";
	}


	public static String getLastModifiedDate(String objectName,
			Context context) {
		if (objectName != null) {
			// Looks up the value stored under objectName, with null as the fallback.
			return User.getUserSettings(context).getString(
					objectName, null);
		}
		return null;
	}
}
