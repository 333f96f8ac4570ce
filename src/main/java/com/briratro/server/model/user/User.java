/*
 * Holds a user's fields and keys, and reads per-user settings from SharedPreferences. A general
 * preferences file stores the current field worker's id. getUserPreferenceKey appends that id to
 * GENERALPREFERENCE to name a second, per-user file, which getUserSettings opens and which the
 * other helpers read from. hasAsset and hasExpense test the prefix set that getUserPrefix returns,
 * and the two visibility checks test membership in the stored field or object sets.
 */
package com.briratro.server.model.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class User {
	
	public final static String ID = "com.briratro.server.model.user.id";
	public final static String URL = "com.briratro.server.model.user.url";
	public final static String MESSAGE = "com.briratro.server.model.user.message";
	public final static String SESSIONID = "com.briratro.server.model.user.session.id";
	public final static String EMAIL = "com.briratro.server.model.user.email";
	public final static String ADMIN = "com.briratro.server.model.user.admin";
	public final static String FIELDWORKER = "com.briratro.server.model.user.fieldworker";
	public final static String USERPREFIX = "com.briratro.server.model.user.prefix";
	public final static String GENERALPREFERENCE = "com.briratro.server.model.user.general.preference";
	public final static String WORKORDERFORM = "com.briratro.server.model.user.workorderform";
	public final static String WORKORDERISMOBILE = "com.briratro.server.model.user.workorderismobile";
	public final static String PERIODICSYNC = "com.briratro.server.model.user.sync.periodic";
	public final static String MOBILECARDS = "com.briratro.server.model.user.mobilecards";
	public final static String COMPANY = "com.briratro.server.model.user.company";
	public final static String ACCOUNTTYPE = "com.briratro.server.model.user.type";
	public final static String IS_FIRST_LOGIN_ON_DEVICE = "com.briratro.server.model.user.first.login";
	public final static String IS_FIRST_FETCH_AFTER_LOGIN = "com.briratro.server.model.user.first.fetch";
	public final static String ISREQUIREDFETCHED = "com.briratro.server.model.user.required.fetch";
	public final static String VISIBLEBLOCKEDFIELDS = "com.briratro.service.model.user.fields.visible";
	public final static String VISIBLEBLOCKEDOBJECTS = "com.briratro.service.model.user.objects.visible";
	public final static String PROFILELINEITEM = "com.briratro.server.model.user.profilelineitem";

	/**
	 * These are plain public fields that callers set directly; nothing in this class reads them.
	 */
	public String id;
	public String url;
	public String message;
	public String sessionId;
	public String email;
	public boolean hasError;
	public boolean admin;
	public String fieldworker;


	public static String getUserPreferenceKey(Context context){

		// Mode 0 is Context.MODE_PRIVATE. The file name is fixed, so this always reads the one
		// general settings file.
		SharedPreferences generalSettings = context.getSharedPreferences(User.GENERALPREFERENCE, 0);

		String currentUserId = generalSettings.getString("com.briratro.server.model.fieldworker.id", null);

		// If no id is stored, currentUserId is null, and string concatenation gives
		// GENERALPREFERENCE + ".null", so every call made without an id shares that file. For
		// example, an id of "42" gives GENERALPREFERENCE + ".42".
		String userKey = User.GENERALPREFERENCE +"." +currentUserId;

		return userKey;
	}

	public static SharedPreferences getUserSettings(Context context){

		String userKey = getUserPreferenceKey(context);

		SharedPreferences userSettings = context.getSharedPreferences(userKey, 0);

		return userSettings;
	}

	public static Set<String> getUserPrefix(Context context){

		SharedPreferences settings = getUserSettings(context);

		// If the key is missing, the default empty HashSet is returned, so callers never get null
		// here.
		return settings.getStringSet(USERPREFIX, new HashSet<String>());
	}

	public static boolean hasAsset(Context context){

		Set<String> prefix = getUserPrefix(context);

		// This is true only if the set holds an element exactly equal to "SEASS"; a substring does
		// not match.
		return prefix.contains("SEASS");
	}

	public static boolean hasExpense(Context context){

		Set<String> prefix = getUserPrefix(context);

		return prefix.contains("SEEXP");
	}

	public static boolean isObjectVisible(Context context, String LocalID) {

		SharedPreferences userSettings = getUserSettings(context);

		Set<String> blockedObjects = userSettings.getStringSet(VISIBLEBLOCKEDOBJECTS, new HashSet<String>());

		// Returns whether LocalID is in the set stored under VISIBLEBLOCKEDOBJECTS. If no set is
		// stored, the result is false.
		return blockedObjects.contains(LocalID);
	}

	public static boolean isFieldVisible(Context context, String LocalID) {

		SharedPreferences userSettings = getUserSettings(context);

		Set<String> blockedObjects = userSettings.getStringSet(VISIBLEBLOCKEDFIELDS, new HashSet<String>());

		// Same membership test as isObjectVisible, but against the set stored under
		// VISIBLEBLOCKEDFIELDS.
		return blockedObjects.contains(LocalID);
	}
}
