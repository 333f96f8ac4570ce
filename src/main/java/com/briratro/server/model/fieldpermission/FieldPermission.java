/*
 * Field permission record that turns its Group, Visibility and Name column values into a
 * FieldPermissionAtom. The visibility constants work as bits: READ_WRITE is READ | WRITE, 0x4 |
 * 0x2 = 0x6, and HIDDEN sets none. ID and PREFIX are string constants defined for use elsewhere.
 */
package com.briratro.server.model.fieldpermission;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;

public class FieldPermission extends JBBObject {

  public static final String ID = "com.briratro.server.model.fieldpermission.id";

  public static final String PREFIX = "com.briratro.server.model.fieldpermission" +
      ".prefix.";

  public static final int HIDDEN = 0x0;
  public static final int WRITE = 0x2;
  public static final int READ = 0x4;
  public static final int READ_WRITE = 0x6;

  public static final Parcelable.Creator<FieldPermission> CREATOR = new
      Parcelable.Creator<FieldPermission>() {

        @Override
        public FieldPermission createFromParcel(Parcel source) {
          return new FieldPermission(source);
        }

        @Override
        public FieldPermission[] newArray(int size) {
          return new FieldPermission[size];
        }
      };

  private FieldPermission(Parcel source) { super(source); }

  public FieldPermission(FieldPermissionTableDescriptor descriptor) { super(descriptor); }

  /**
   * Each lookup falls back when its column is absent: group and name stay null, and visibility
   * stays READ_WRITE. For example, a record with only Name set yields an atom with that name, a
   * null group and visibility 0x6.
   */
  public FieldPermissionAtom createFieldPermissionAtom() {
    String group = null;
    JBBField field = findJBBField("Group");
    if(field != null) { group = field.getValueAsString(); }
    int visibility = READ_WRITE;
    field = findJBBField("Visibility");
    if(field != null) { visibility = field.getValueAsInteger(); }
    String name = null;
    field = findJBBField("Name");
    if(field != null) { name = field.getValueAsString(); }
    FieldPermissionAtom atom = new FieldPermissionAtom(name, group, visibility);
    return atom;
  }
}
