/*
 * Describes the Field_Permission table: it adds Name, Group and Visibility to the base columns,
 * creates FieldPermission objects bound to itself, names the key for its last-modified value, and
 * supplies its own pull object for synchronisation.
 */
package com.briratro.server.model.fieldpermission;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.synchronize.FieldPermissionPull;
import com.briratro.server.database.persist.synchronize.SynchronizePull;

public class FieldPermissionTableDescriptor extends JBBTableDescriptor {

  public static final String LASTMODIFIED = "com.briratro.server.model.fieldpermission.lastmodified";

  public static final Parcelable.Creator<FieldPermissionTableDescriptor> CREATOR = new
      Parcelable.Creator<FieldPermissionTableDescriptor>() {

        @Override
        public FieldPermissionTableDescriptor createFromParcel(Parcel source) {
          return new FieldPermissionTableDescriptor(source);
        }

        @Override
        public FieldPermissionTableDescriptor[] newArray(int size) {
          return new FieldPermissionTableDescriptor[size];
        }
      };

  private FieldPermissionTableDescriptor(Parcel source) {
    super(source);
  }

  public FieldPermissionTableDescriptor() {
    super("Field_Permission", true);
  }

  @Override
  public void describeFields() {
    super.describeFields();
    describeField("Name", false, 3);
    describeField("Group", true, 1);
    // Visibility is read back as an integer by createFieldPermissionAtom and matched against the
    // constants in FieldPermission.
    describeField("Visibility", true, 9);
  }

  @Override
  public FieldPermission createObject() {
    return new FieldPermission(this);
  }

  @Override
  public SynchronizePull createSynchronizePull() {
    return new FieldPermissionPull();
  }

  @Override
  public String getLastModifiedKey() {
    return LASTMODIFIED;
  }
}
