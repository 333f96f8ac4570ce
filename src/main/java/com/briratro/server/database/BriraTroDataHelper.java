/*
 * Opens and maintains the local SQLite database, one file per fieldworker, through a single
 * process-wide SQLiteOpenHelper. getBriraTroDataHelper builds that helper on first use from the
 * fieldworker id saved in preferences, and reset closes it so the next call can open another file.
 * On a fresh file, onCreate builds one table per descriptor from JBBTableDescriptorFactory, with
 * createTable mapping field type codes to SQLite column types, plus five fixed name tables. When
 * the file's stored schema version is lower than 31, onUpgrade runs numbered steps in ascending
 * order that add columns, drop tables and edit user preferences. It then calls onCreate, which
 * rebuilds any dropped or new table from its current descriptor.
 */
package com.briratro.server.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.briratro.server.JBBFieldDescriptor;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * As a SQLiteOpenHelper, the platform calls onCreate or onUpgrade inside one transaction when a
 * database is first requested, comparing the version stored in the file with 31.
 */
public class BriraTroDataHelper extends SQLiteOpenHelper {
	
	/**
	 * Preference key that onUpgrade sets to true in the user settings after every upgrade run;
	 * nothing in this class reads or clears it.
	 */
	public static final String DATABASEUPGRADED = "com.briratro.server.database.upgraded";
	
	/**
	 * The one shared instance, created lazily by getBriraTroDataHelper and cleared only by reset,
	 * so it keeps pointing at the same fieldworker's file until reset runs.
	 */
	private static BriraTroDataHelper dataHelper;
	
	/**
	 * Kept for onUpgrade, which needs it to reach the user settings; getBriraTroDataHelper passes
	 * the application context here.
	 */
	private final Context context;
	
	/**
	 * Returns the shared helper, creating it on the first call after startup or after reset. Later
	 * calls ignore the argument and do not reread the fieldworker id, so a changed id takes effect
	 * only after reset. Constructing the helper does not open the file; onCreate or onUpgrade runs
	 * when a database is first requested from it.
	 */
	public static BriraTroDataHelper getBriraTroDataHelper(Context context) {
		if (dataHelper == null) {
			SharedPreferences prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
			// Null when no id has been saved; the value read here becomes part of the database
			// file name.
			String fieldworkerId = prefs.getString("com.briratro.server.model.fieldworker.id", null);
			
			// The helper sits in a static field that outlives any one screen, so it is given the
			// application context rather than the caller's.
			Context appContext = context.getApplicationContext();
			dataHelper = new BriraTroDataHelper(appContext, fieldworkerId);
		}
		return dataHelper;
	}
	
	/**
	 * Closes the open database and drops the instance. The next getBriraTroDataHelper call
	 * reads the id again and may open a different file.
	 */
	public static void reset() {
		// Does nothing when no helper has been created yet.
		if (dataHelper != null) {
			dataHelper.close();
			dataHelper = null;
		}
	}
	
	public BriraTroDataHelper(Context context, String fieldworkerId) {
		// The file name carries the fieldworker id, so each fieldworker gets a separate database.
		// The version 31 must equal the last step handled in onUpgrade. Raising it without a
		// matching block only runs onCreate for new tables.
		super(context, "JBB Field Cloud DB: " + fieldworkerId, null, 31);
		this.context = context;
	}

	/**
	 * Runs on a new file and again at the end of onUpgrade. Every statement uses create if not
	 * exists, so a second run builds only the missing tables and leaves existing ones and their
	 * columns as they are. For that reason, column changes to existing tables must go through
	 * onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Collection<JBBTableDescriptor> allDescs = JBBTableDescriptorFactory.getAllJBBTableDescriptor();
		for (JBBTableDescriptor jbbTableDescriptor : allDescs) {
			createTable(db, jbbTableDescriptor);
		}
		// Fixed tables not built from a descriptor. Category and SubCategory have no unique
		// constraint, so a repeated name is stored twice.
		db.execSQL("create table if not exists Category (name text)");
		db.execSQL("create table if not exists SubCategory (name text, category text)");
		// ON CONFLICT IGNORE makes an insert of a name that is already present skip the row
		// without raising an error, so these three tables hold each name once.
		db.execSQL("create table if not exists WarrantyReason (name text, UNIQUE(name) ON CONFLICT IGNORE)");
		db.execSQL("create table if not exists PaymentMethod (name text, UNIQUE(name) ON CONFLICT IGNORE)");
		db.execSQL("create table if not exists AccountType (name text, UNIQUE(name) ON CONFLICT IGNORE)");
	}
	
	/**
	 * Builds one create-if-not-exists statement from a descriptor. Only stored fields become
	 * columns, each name wrapped in square brackets, which SQLite accepts as identifier quoting;
	 * the table name is used unquoted. The descriptor needs either an autoincrement key or at
	 * least one stored field, because SQLite rejects an empty column list.
	 */
	private void createTable(SQLiteDatabase db, JBBTableDescriptor desc) {
		List<String> cols = new ArrayList<String>();
		Collection<JBBFieldDescriptor> fieldDescs = desc.getFieldsDesc();
		
		// The key column is added before the loop, so it always comes first in the column list.
		if (desc.isAutoIncrementKey()) {
			cols.add("_id integer primary key autoincrement not null");
		}
		
        // Column type is chosen from the field descriptor's type code
        for (JBBFieldDescriptor fieldDesc : fieldDescs) {
            if (fieldDesc.isStored()) {
                // Codes 10 and 11 give bigint, 2 gives a boolean that defaults to 0, 9 gives int,
                // 7 and 8 give real, and any other code gives text. For example, a stored field
                // named Status with code 2 yields [Status] boolean NOT NULL DEFAULT 0, and the
                // same field with code 9 yields [Status] int.
                switch (fieldDesc.getType()) {
                    case 10:
                    case 11:
                        cols.add("[" + fieldDesc.getName() + "] bigint");
                        break;
                    case 2:
                        cols.add("[" + fieldDesc.getName() + "] boolean NOT NULL DEFAULT 0");
                        break;
                    case 9:
                        cols.add("[" + fieldDesc.getName() + "] int");
                        break;
                    case 7:
                    case 8:
                        cols.add("[" + fieldDesc.getName() + "] real");
                        break;
                    default:
                        cols.add("[" + fieldDesc.getName() + "] text");
                }
            }
        }
		
		// Example: an autoincrement descriptor named Item with stored fields Name (unlisted code)
		// and Qty (code 9) produces create table if not exists Item (_id integer primary key
		// autoincrement not null,[Name] text,[Qty] int).
		db.execSQL("create table if not exists " + desc.getName() + " (" + StringUtils.join(cols, ',') + ")");
	}

	/**
	 * Each block N runs when oldVersion < N <= newVersion, in ascending order, so a file at
	 * version 12 opened with 31 runs blocks 13 through 31 in turn. An ALTER TABLE on a missing
	 * table, or one adding a column that already exists, throws and aborts the upgrade unless it
	 * is caught. For that reason, blocks test oldVersion and skip tables that an earlier block
	 * dropped in the same run; the final onCreate rebuilds those tables empty with their current
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Preference edits from every block collect in this one editor and are written together by
        // apply at the end, so a later put under the same key replaces an earlier one from this
        // run.
        SharedPreferences prefs = User.getUserSettings(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Blocks like this add a nullable column, so rows that existed before the upgrade read
		// null in it.
		if (oldVersion<3 && newVersion>=3) {
            JBBTableDescriptor contactTableDesc = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
            db.execSQL("ALTER TABLE " + contactTableDesc.getName() + " ADD Status text");
        }

		if (oldVersion<4 && newVersion>=4) {
            JBBTableDescriptor assetTableDesc = JBBTableDescriptorFactory.getAssetTableDescriptor();
            JBBTableDescriptor assetScheduleTableDesc = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
            String assetTableName = assetTableDesc.getName();
            String assetScheduleTableName = assetScheduleTableDesc.getName();
            // Both tables are dropped without copying their rows, and onCreate rebuilds them. That
            // is why later blocks alter the asset and asset schedule tables only when oldVersion
            // is at least 4.
            db.execSQL("DROP TABLE IF EXISTS " + assetTableName);
            db.execSQL("DROP TABLE IF EXISTS " + assetScheduleTableName);
        }

		// Adds Estimated_Time and Read_Only to six template tables and removes their last-modified
		// preferences. When block 14 runs in the same upgrade, it drops five of these tables
		// again.
		if (oldVersion<5 && newVersion>=5) {
			JBBTableDescriptor serviceTemplateTableDesc = JBBTableDescriptorFactory.getServiceTemplateTableDescriptor();
            JBBTableDescriptor assetDetailTemplateTableDesc = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();
			JBBTableDescriptor assetFormDetailTemplateTableDesc = JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor();
			JBBTableDescriptor accountDetailItemTableDesc = JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor();
			JBBTableDescriptor serviceDetailTemplateTableDesc = JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor();
			JBBTableDescriptor workItemTemplateTableDesc = JBBTableDescriptorFactory.getWorkItemTemplateTableDescriptor();
			
			db.execSQL("ALTER TABLE " + serviceTemplateTableDesc.getName() + " ADD Estimated_Time real");
			// New boolean columns use NOT NULL DEFAULT 0 so existing rows read 0; SQLite refuses
			// to add a NOT NULL column without a non-null default.
			db.execSQL("ALTER TABLE " + assetDetailTemplateTableDesc.getName() + " ADD Read_Only boolean NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE " + assetFormDetailTemplateTableDesc.getName() + " ADD Read_Only boolean NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE " + accountDetailItemTableDesc.getName() + " ADD Read_Only boolean NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE " + serviceDetailTemplateTableDesc.getName() + " ADD Read_Only boolean NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE " + workItemTemplateTableDesc.getName() + " ADD Read_Only boolean NOT NULL DEFAULT 0");

            String serviceTemplateKey = serviceTemplateTableDesc.getLastModifiedKey();
			String assetDetailTemplateKey = assetDetailTemplateTableDesc.getLastModifiedKey();
			String assetFormDetailTemplateKey = assetFormDetailTemplateTableDesc.getLastModifiedKey();
			String accountDetailItemKey = accountDetailItemTableDesc.getLastModifiedKey();
			String serviceDetailTemplateKey = serviceDetailTemplateTableDesc.getLastModifiedKey();
			String workItemTemplateKey = workItemTemplateTableDesc.getLastModifiedKey();
			
			// Removes the preference stored under each altered table's last-modified key; removing
			// an absent key does nothing.
			editor.remove(assetDetailTemplateKey);
			editor.remove(assetFormDetailTemplateKey);
			editor.remove(accountDetailItemKey);
			editor.remove(serviceDetailTemplateKey);
            editor.remove(workItemTemplateKey);
            editor.remove(serviceTemplateKey);
		}
		
		if (oldVersion<6 && newVersion>=6) {
			JBBTableDescriptor workServiceInstanceTableDesc = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
			db.execSQL("ALTER TABLE " + workServiceInstanceTableDesc.getName() + " ADD Display_Name text");
		}
		
		if (oldVersion<7 && newVersion>=7) {
			JBBTableDescriptor assetDetailTemplateTableDesc = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();
			db.execSQL("ALTER TABLE " + assetDetailTemplateTableDesc.getName() + " ADD Field_Name text");
			
			String assetDetailTemplateKey = assetDetailTemplateTableDesc.getLastModifiedKey();
			editor.remove(assetDetailTemplateKey);
		}
		
		if (oldVersion<8 && newVersion>=8) {
			JBBTableDescriptor matUsedTableDesc = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
			db.execSQL("ALTER TABLE " + matUsedTableDesc.getName() + " ADD Division text");
		}

        if (oldVersion<9 && newVersion>=9) {
            JBBTableDescriptor matUsedTableDesc = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
            JBBTableDescriptor servUsedTableDesc = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
            JBBTableDescriptor workOrderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String matUsedTableName = matUsedTableDesc.getName();
            String servUsedTableName = servUsedTableDesc.getName();
            String woTableName = workOrderTableDesc.getName();
            db.execSQL("ALTER TABLE " + matUsedTableName + " ADD Warranty text");
            db.execSQL("ALTER TABLE " + servUsedTableName + " ADD Warranty text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Warranty text");
        }

        if (oldVersion<10 && newVersion>=10) {
            JBBTableDescriptor assetInventoryTableDesc = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
            db.execSQL("DROP TABLE IF EXISTS " + assetInventoryTableDesc.getName());

            String assetInventoryKey = assetInventoryTableDesc.getLastModifiedKey();
            editor.remove(assetInventoryKey);
        }

        if (oldVersion<11 && newVersion>=11) {
            JBBTableDescriptor pkgExtensionDesc = JBBTableDescriptorFactory.getPackageExtensionTableDescriptor();
            db.execSQL("DROP TABLE IF EXISTS " + pkgExtensionDesc.getName());
        }
		
		// Drops the time block table, which is why blocks 16 and 27 touch it only when oldVersion
		// is at least 12.
		if (oldVersion<12 && newVersion>=12) {
            JBBTableDescriptor timeBlockDesc = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
            JBBTableDescriptor workorderDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String timeBlockTableName = timeBlockDesc.getName();
            String woTableName = workorderDesc.getName();
            db.execSQL("DROP TABLE IF EXISTS " + timeBlockTableName);
            // This table is dropped by its literal name rather than through a descriptor.
            db.execSQL("DROP TABLE IF EXISTS Dummy_Workorder");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Local_Fieldworkers text");

            String timeBlockLastKey = timeBlockDesc.getLastModifiedKey();
            editor.remove(timeBlockLastKey);

            // The team tab index is set to 0 rather than removed, so any value stored before the
            // upgrade is replaced.
            String woTabKey = "com.briratro.client.ui.workorder.team.tab";
            editor.putInt(woTabKey, 0);
        }
		
		if (oldVersion<13 && newVersion>=13) {
			
			// Runs only when upgrading from exactly 12; from any lower version this column is not
			// added here.
			if (oldVersion==12) {
				JBBTableDescriptor timeBlockActTableDesc = JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor();
				String timeBlockActTableName = timeBlockActTableDesc.getName();
				db.execSQL("ALTER TABLE " + timeBlockActTableName + " ADD Track_As_Travel boolean NOT NULL DEFAULT 0");
			}
		}
		
		if (oldVersion<14 && newVersion>=14) {
			// Dropped by its literal name; no descriptor is consulted for this table.
			String matTableName = "Service_Material";
			db.execSQL("DROP TABLE IF EXISTS " + matTableName);
			
            JBBTableDescriptor accountDetailItemTableDesc = JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor();
            JBBTableDescriptor workItemTemplateTableDesc = JBBTableDescriptorFactory.getWorkItemTemplateTableDescriptor();
            JBBTableDescriptor assetDetailTemplateTableDesc = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();
            JBBTableDescriptor assetFormDetailTemplateTableDesc = JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor();
            JBBTableDescriptor serviceDetailTemplateTableDesc = JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor();
			JBBTableDescriptor assetTemplateTableDesc = JBBTableDescriptorFactory.getAssetTemplateTableDescriptor();
			JBBTableDescriptor assetTableDesc = JBBTableDescriptorFactory.getAssetTableDescriptor();
            
            String accountDetailItemTableName = accountDetailItemTableDesc.getName();
            String accountDetailItemKey = accountDetailItemTableDesc.getLastModifiedKey();
            String workItemTemplateTableName = workItemTemplateTableDesc.getName();
            String workItemTemplateKey = workItemTemplateTableDesc.getLastModifiedKey();
            String assetDetailTemplateTableName = assetDetailTemplateTableDesc.getName();
            String assetDetailTemplateKey = assetDetailTemplateTableDesc.getLastModifiedKey();
            String assetFormDetailTemplateTableName = assetFormDetailTemplateTableDesc.getName();
            String assetFormDetailTemplateKey = assetFormDetailTemplateTableDesc.getLastModifiedKey();
            String serviceDetailTemplateTableName = serviceDetailTemplateTableDesc.getName();
            String serviceDetailTemplateKey = serviceDetailTemplateTableDesc.getLastModifiedKey();
			String assetTemplateTableName = assetTemplateTableDesc.getName();
			String assetTemplateKey = assetTemplateTableDesc.getLastModifiedKey();
			
			String assetTableName = assetTableDesc.getName();
            
            // The six template and detail tables are dropped and come back empty from onCreate,
            // and their last-modified preferences are removed below. Later blocks alter these
            // tables only when oldVersion is at least 14.
            db.execSQL("DROP TABLE IF EXISTS " + accountDetailItemTableName);
            db.execSQL("DROP TABLE IF EXISTS " + workItemTemplateTableName);
            db.execSQL("DROP TABLE IF EXISTS " + assetDetailTemplateTableName);
            db.execSQL("DROP TABLE IF EXISTS " + assetFormDetailTemplateTableName);
            db.execSQL("DROP TABLE IF EXISTS " + serviceDetailTemplateTableName);
			db.execSQL("DROP TABLE IF EXISTS " + assetTemplateTableName);
			if (oldVersion>=4) {
				// Below version 4 the asset table was dropped and is recreated by onCreate
				db.execSQL("ALTER TABLE " + assetTableName + " ADD IsModified boolean NOT NULL DEFAULT 0");
			}
			
            editor.remove(accountDetailItemKey);
            editor.remove(workItemTemplateKey);
            editor.remove(assetDetailTemplateKey);
            editor.remove(assetFormDetailTemplateKey);
            editor.remove(serviceDetailTemplateKey);
			editor.remove(assetTemplateKey);
		}
        
        // Changes no schema; it only removes the workorder table's last-modified preference.
        if (oldVersion<15 && newVersion>=15) {
            JBBTableDescriptor woTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String woKey = woTableDesc.getLastModifiedKey();
            editor.remove(woKey);
        }

        if (oldVersion<16 && newVersion>=16) {

            // Block 12 dropped the time block table for versions below 12, and
            // SQLiteDatabase.delete throws on a missing table, so the delete runs only when the
            // table survived.
            if (oldVersion>=12) {
                JBBTableDescriptor timeBlockDesc = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
                String timeBlockTableName = timeBlockDesc.getName();

                // Removes every row whose Time_Block_Activity is null. The empty argument array
                // matches the clause having no placeholders, and the returned row count is not
                // used.
                db.delete(timeBlockTableName, "Time_Block_Activity IS null", new String[]{});
            }
        }

        if (oldVersion<17 && newVersion>=17) {

            JBBTableDescriptor attachmentTableDesc = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
            JBBTableDescriptor workorderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            JBBTableDescriptor assetSchedTableDesc = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
            JBBTableDescriptor materialTableDesc = JBBTableDescriptorFactory.getMaterialTableDescriptor();
            JBBTableDescriptor accountTableDesc = JBBTableDescriptorFactory.getAccountTableDescriptor();
            JBBTableDescriptor materialUsedTableDesc = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();

            String attachmentTableName = attachmentTableDesc.getName();
            String woTableName = workorderTableDesc.getName();
            String assetSchedTableName = assetSchedTableDesc.getName();
            String materialTableName = materialTableDesc.getName();
            String accountTableName = accountTableDesc.getName();
            String materialUsedTableName = materialUsedTableDesc.getName();
            db.execSQL("ALTER TABLE " + attachmentTableName + " ADD Description text");
            db.execSQL("ALTER TABLE " + attachmentTableName + " ADD LastModifiedDate bigint");
            db.execSQL("ALTER TABLE " + attachmentTableName + " ADD IsLocalDeleted boolean NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Signature_Required boolean NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + materialTableName + " ADD Account text");
            db.execSQL("ALTER TABLE " + materialTableName + " ADD Service_Category text");
            db.execSQL("ALTER TABLE " + accountTableName + " ADD ParentId text");
            db.execSQL("ALTER TABLE " + materialUsedTableName + " ADD Description text");

            if (oldVersion>=4) {
                // Below version 4 the asset schedule table was dropped and is recreated by onCreate
                db.execSQL("ALTER TABLE " + assetSchedTableName + " ADD IsLocalDeleted boolean NOT NULL DEFAULT 0");
            }

            String woKey = workorderTableDesc.getLastModifiedKey();
            String materialKey = materialTableDesc.getLastModifiedKey();

            editor.remove(woKey);
            editor.remove(materialKey);

            // getStringSet returns null when the key is absent, and then nothing is written. The
            // returned set must not be modified in place, so its entries are copied into a new
            // HashSet before one more is added.
            Set<String> pkgPrefixes = prefs.getStringSet("com.briratro.server.model.user.prefix", null);
            if (pkgPrefixes!=null) {
                Set<String> updPrefixes = new HashSet<String>(pkgPrefixes);
                updPrefixes.add("");
                editor.putStringSet("com.briratro.server.model.user.prefix", updPrefixes);
            }

        }

        if (oldVersion<18 && newVersion>=18) {
            JBBTableDescriptor accountTableDesc = JBBTableDescriptorFactory.getAccountTableDescriptor();
            db.execSQL("ALTER TABLE " + accountTableDesc.getName() + " ADD LastSelectedDate bigint");
        }

        if (oldVersion<19 && newVersion>=19) {
            JBBTableDescriptor assetTableDesc = JBBTableDescriptorFactory.getAssetTableDescriptor();
            JBBTableDescriptor assetTemplateTableDesc = JBBTableDescriptorFactory.getAssetTemplateTableDescriptor();
            JBBTableDescriptor assetFormTableDesc = JBBTableDescriptorFactory.getAssetFormTableDescriptor();
            JBBTableDescriptor assetFormDetailTableDesc = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
            JBBTableDescriptor packageExtensionTableDesc = JBBTableDescriptorFactory.getPackageExtensionTableDescriptor();
            JBBTableDescriptor workorderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String assetTableName = assetTableDesc.getName();
            String assetTemplateTableName = assetTemplateTableDesc.getName();
            String assetFormTableName = assetFormTableDesc.getName();
            String assetFormDetailTableName = assetFormDetailTableDesc.getName();
            String woTableName = workorderTableDesc.getName();

            // The asset table exists from before only when oldVersion is at least 4, and the asset
            // template table only from 14, since blocks 4 and 14 drop them for lower versions.
            if (oldVersion>=4) {
                db.execSQL("ALTER TABLE " + assetTableName + " ADD LastSelectedDate bigint");
                db.execSQL("ALTER TABLE " + assetTableName + " ADD Default_Division text");
            }

            if (oldVersion>=14) {
                db.execSQL("ALTER TABLE " + assetTemplateTableName + " ADD Discontinued boolean NOT NULL DEFAULT 0");
            }

            db.execSQL("ALTER TABLE " + assetFormTableName + " ADD IsLocalDeleted boolean NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + assetFormDetailTableName + " ADD IsLocalDeleted boolean NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Alternative_Location text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Field_Message_Large text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Customer_Note_Large text");

            String extensionKey = packageExtensionTableDesc.getLastModifiedKey();
            String assetKey = assetTableDesc.getLastModifiedKey();
            String woKey = workorderTableDesc.getLastModifiedKey();

            // Moves the tab index to a new key. A stored 1 becomes asset.used.tab 1 and the old
            // key is removed; with nothing stored, the new key gets 3.
            int oldTabVal = prefs.getInt("com.briratro.client.ui.workorder.asset.schedule.tab", 3);
            editor.remove(extensionKey);
            editor.remove(assetKey);
            editor.remove(woKey);
            editor.remove("com.briratro.client.ui.workorder.asset.schedule.tab");
            editor.putInt("com.briratro.client.ui.workorder.asset.used.tab", oldTabVal);
            // Replaces the prefix set outright with two fixed entries, so a set written by block
            // 17 earlier in the same run is overwritten.
            Set<String> pkgPrefixes = new HashSet<String>();
            String[] pkgPrefix = new String[] { "jbbfc", "" };
            Collections.addAll(pkgPrefixes, pkgPrefix);
            editor.putStringSet("com.briratro.server.model.user.prefix", pkgPrefixes);
        }

        if (oldVersion<20 && newVersion>=20) {
            // Adds the same column to every modifiable table in the factory's list.
            Collection<JBBTableDescriptor> tableDescriptors = JBBTableDescriptorFactory.getAllJBBTableDescriptor();
            for (JBBTableDescriptor tableDesc : tableDescriptors) {
                if (tableDesc.isModifiable()) {
                    String tableName = tableDesc.getName();
                    try {
                        // Each ALTER is caught on its own, so a table that is missing or already
                        // has the column is skipped while the loop goes on. onCreate at the end
                        // then builds missing tables from their descriptors.
                        db.execSQL("ALTER TABLE " + tableName + " ADD RequestId__sc text");
                    } catch (SQLiteException e) {
                        // Nothing to do.
                    }
                }
            }
        }

        if (oldVersion<21 && newVersion>=21) {
            JBBTableDescriptor accountTableDesc = JBBTableDescriptorFactory.getAccountTableDescriptor();
            JBBTableDescriptor accountDetailInstanceTableDesc = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
            JBBTableDescriptor assetTableDesc = JBBTableDescriptorFactory.getAssetTableDescriptor();
            JBBTableDescriptor assetDetailTableDesc = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
            JBBTableDescriptor materialUsedTableDesc = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
            JBBTableDescriptor servInstanceTableDesc = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
            JBBTableDescriptor servTemplateTableDesc = JBBTableDescriptorFactory.getServiceTemplateTableDescriptor();

            // Block 14 drops these five profile tables for lower versions and onCreate rebuilds
            // them. Their columns are added and their preferences cleared here only when the
            // tables survived from 14 or later.
            if (oldVersion>=14) {
                JBBTableDescriptor acctProfileTableDesc = JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor();
                JBBTableDescriptor assetProfileTableDesc = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();
                JBBTableDescriptor assetFormProfileTableDesc = JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor();
                JBBTableDescriptor woProfileTableDesc = JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor();
                JBBTableDescriptor woItemProfileTableDesc = JBBTableDescriptorFactory.getWorkItemTemplateTableDescriptor();

                String acctProfileTableName = acctProfileTableDesc.getName();
                String assetProfileTableName = assetProfileTableDesc.getName();
                String assetFormProfileTableName = assetFormProfileTableDesc.getName();
                String woProfileTableName = woProfileTableDesc.getName();
                String woItemProfileTableName = woItemProfileTableDesc.getName();

                String acctProfileTableKey = acctProfileTableDesc.getLastModifiedKey();
                String assetProfileTableKey = assetProfileTableDesc.getLastModifiedKey();
                String assetFormProfileTableKey = assetFormProfileTableDesc.getLastModifiedKey();
                String woProfileTableKey = woProfileTableDesc.getLastModifiedKey();
                String woItemProfileTableKey = woItemProfileTableDesc.getLastModifiedKey();

                db.execSQL("ALTER TABLE " + acctProfileTableName + " ADD Field_Name text");
                db.execSQL("ALTER TABLE " + assetFormProfileTableName + " ADD Field_Name text");
                db.execSQL("ALTER TABLE " + woProfileTableName + " ADD Field_Name text");
                db.execSQL("ALTER TABLE " + woItemProfileTableName + " ADD Field_Name text");
                db.execSQL("ALTER TABLE " + acctProfileTableName + " ADD Lookup_Name text");
                db.execSQL("ALTER TABLE " + assetProfileTableName + " ADD Lookup_Name text");
                db.execSQL("ALTER TABLE " + assetFormProfileTableName + " ADD Lookup_Name text");
                db.execSQL("ALTER TABLE " + woProfileTableName + " ADD Lookup_Name text");
                db.execSQL("ALTER TABLE " + woItemProfileTableName + " ADD Lookup_Name text");
                editor.remove(acctProfileTableKey);
                editor.remove(assetProfileTableKey);
                editor.remove(assetFormProfileTableKey);
                editor.remove(woProfileTableKey);
                editor.remove(woItemProfileTableKey);
            }

            String acctTableName = accountTableDesc.getName();
            String acctDetailInstTableName = accountDetailInstanceTableDesc.getName();
            String assetDetailTableName = assetDetailTableDesc.getName();
            String matUsedTableName = materialUsedTableDesc.getName();
            String servInstanceTableName = servInstanceTableDesc.getName();
            String servTemplateTableName = servTemplateTableDesc.getName();
            db.execSQL("ALTER TABLE " + matUsedTableName + " ADD Price real");
            db.execSQL("ALTER TABLE " + matUsedTableName + " ADD Discount real");
            db.execSQL("ALTER TABLE " + servInstanceTableName + " ADD Base_Price real");
            db.execSQL("ALTER TABLE " + servTemplateTableName + " ADD Base_Price real");

            // The account, account detail instance and asset detail tables are dropped for every
            // starting version and come back empty from onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + acctTableName);
            db.execSQL("DROP TABLE IF EXISTS " + acctDetailInstTableName);
            db.execSQL("DROP TABLE IF EXISTS " + assetDetailTableName);

            // Below 4, block 4 already dropped the asset table earlier in this run; here the drop
            // and the removal of its last-modified preference run only when oldVersion is 4 or
            // more.
            if (oldVersion>=4) {
                String assetTableName = assetTableDesc.getName();
                String assetTableKey = assetTableDesc.getLastModifiedKey();
                db.execSQL("DROP TABLE IF EXISTS " + assetTableName);
                editor.remove(assetTableKey);
            }

            String assetDetailKey = assetDetailTableDesc.getLastModifiedKey();

            String servTemplateKey = servTemplateTableDesc.getLastModifiedKey();
            editor.remove(servTemplateKey);
            editor.remove(assetDetailKey);
        }

        // The contact table is dropped and later rebuilt empty by onCreate with its current
        // descriptor columns.
        if (oldVersion<22 && newVersion>=22) {
            JBBTableDescriptor contactTableDesc = JBBTableDescriptorFactory.getContactTableDescriptor();
            db.execSQL("DROP TABLE IF EXISTS " + contactTableDesc.getName());
        }

        if (oldVersion<23 && newVersion>=23) {
            // Clears two stored visibility settings and stores a fresh visible-field set of two
            // entries, replacing any earlier value under that key.
            editor.remove("com.briratro.service.model.user.objects.invisible");
            editor.remove("com.briratro.service.model.user.fields.invisible");

            Set<String> visibleFields = new HashSet<String>();
            visibleFields.add("Fieldworker_Time_Block.Work_Order");
            visibleFields.add("Fieldworker_Time_Block.Time_Block_Activity");
            editor.putStringSet("com.briratro.service.model.user.fields.visible", visibleFields);
        }

        if (oldVersion<24 && newVersion>=24) {
            // Removes three attachment last-modified preferences by literal key before adding
            // ParentType to the attachment table.
            editor.remove("com.briratro.server.model.attachment.account.last.modified");
            editor.remove("com.briratro.server.model.attachment.expense.last.modified");
            editor.remove("com.briratro.server.model.attachment.workorder.last.modified");

            JBBTableDescriptor attachmentTableDesc = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
            String attachmentTableName = attachmentTableDesc.getName();
            db.execSQL("ALTER TABLE " + attachmentTableName + " ADD ParentType text");
        }

        if (oldVersion<25 && newVersion>=25) {
            // Removes the workorder last-modified preference by literal key, then adds five
            // nullable address columns to the workorder table.
            editor.remove("com.briratro.server.model.workorder.lastmodified");
            JBBTableDescriptor workorderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String woTableName = workorderTableDesc.getName();
            db.execSQL("ALTER TABLE " + woTableName + " ADD Street2 text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD City2 text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD State2 text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Postal_Code2 text");
            db.execSQL("ALTER TABLE " + woTableName + " ADD Country2 text");
        }

        if (oldVersion<26 && newVersion>=26) {
            JBBTableDescriptor workorderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String woTableName = workorderTableDesc.getName();
            db.execSQL("ALTER TABLE " + woTableName + " ADD Opportunity2 text");
        }

        if (oldVersion<27 && newVersion>=27) {
            JBBTableDescriptor matUsedTableDesc = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
            String matUsedTableName = matUsedTableDesc.getName();
            db.execSQL("ALTER TABLE " + matUsedTableName + " ADD UOM text");

            JBBTableDescriptor contactTableDesc = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
            String contactTableName = contactTableDesc.getName();
            db.execSQL("ALTER TABLE " + contactTableName + " ADD Email text");
            db.execSQL("ALTER TABLE " + contactTableName + " ADD Mobile_Phone text");
            db.execSQL("ALTER TABLE " + contactTableName + " ADD Profile text");

            JBBTableDescriptor timeBlockTableDesc = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
            String timeBlockTableName = timeBlockTableDesc.getName();
            // Below 12 block 12 dropped this table, and onCreate recreates it with its current columns.
            if (oldVersion>=12) {
                db.execSQL("ALTER TABLE " + timeBlockTableName + " ADD Status text");
            }
        }

        if (oldVersion<28 && newVersion>=28) {
            JBBTableDescriptor workOrderStatusTableDesc = JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor();
            String workOrderStatusTableName = workOrderStatusTableDesc.getName();
            db.execSQL("ALTER TABLE " + workOrderStatusTableName + " ADD Hide_on_Mobile boolean NOT NULL DEFAULT 0");
        }

        if (oldVersion<29 && newVersion>=29) {
            JBBTableDescriptor workorderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String woTableName = workorderTableDesc.getName();
            JBBTableDescriptor fieldworkerTableDesc = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
            db.execSQL("ALTER TABLE " + woTableName + " ADD State3 text");
            // Existing fieldworker rows get 1 for Is_Mobile, unlike the other boolean columns
            // added here, which default to 0.
            db.execSQL("ALTER TABLE " + fieldworkerTableDesc.getName() + " ADD Is_Mobile boolean NOT NULL DEFAULT 1");

            JBBTableDescriptor historyTableDesc = JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor();
            // The history table is created directly so it exists within this run. When oldVersion
            // is below 29, block 31 relies on it already having its current columns, and the final
            // onCreate leaves it alone.
            createTable(db, historyTableDesc);
        }

        if (oldVersion<30 && newVersion>=30) {
            // Creates the three form tables during the upgrade instead of waiting for the final
            // onCreate; create if not exists makes that later call skip them.
            createTable(db, JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor());
            createTable(db, JBBTableDescriptorFactory.getWorkOrderFormTemplateTableDescriptor());
            createTable(db, JBBTableDescriptorFactory.getWorkOrderFormDetailLinkTableDescriptor());

            // Each try stands alone, so a failure on the detail instance table does not stop the
            // mobile card changes. Inside the second try, a failure on the first ALTER skips the
            // second.
            try {
                JBBTableDescriptor detailInstanceTableDesc = JBBTableDescriptorFactory.getDetailInstanceDescriptor();
                db.execSQL("ALTER TABLE " + detailInstanceTableDesc.getName() + " ADD Work_Order_Form text");
            } catch (SQLiteException se) {
                // Nothing to do.
            }

            try {
                JBBTableDescriptor mobileCardTableDesc = JBBTableDescriptorFactory.getMobileCardTableDescriptor();
                String mobileCardTableName = mobileCardTableDesc.getName();
                db.execSQL("ALTER TABLE " + mobileCardTableName + " ADD Work_Order_Form_Template text");
                db.execSQL("ALTER TABLE " + mobileCardTableName + " ADD Presentation_Order text");
            } catch (SQLiteException se) {
                // Nothing to do.
            }
        }

        if (oldVersion<31 && newVersion>=31) {
            JBBTableDescriptor workorderTableDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            // Existing workorder rows read 0 in the new flag.
            db.execSQL("ALTER TABLE " + workorderTableDesc.getName() + " ADD Work_Order_Is_Mobile boolean NOT NULL DEFAULT 0");
            // Below 29 block 29 created the history table with the current columns.
            if (oldVersion>=29) {
                JBBTableDescriptor historyTableDesc = JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor();
                db.execSQL("ALTER TABLE " + historyTableDesc.getName() + " ADD Work_Order_Is_Mobile boolean NOT NULL DEFAULT 0");
            }
        }

        // Flag that the local database was upgraded
		editor.putBoolean(DATABASEUPGRADED, true);
		// apply writes asynchronously and outside the database transaction the platform wraps
		// around onUpgrade. These preference changes therefore stay even if the onCreate call
		// below throws and the schema work is rolled back.
		editor.apply();

		// Create tables that don't exist yet
		onCreate(db);
	}

}
