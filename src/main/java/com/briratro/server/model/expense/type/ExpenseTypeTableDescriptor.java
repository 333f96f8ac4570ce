/*
 * Describes the expense type table: it passes "SEEXP" and the "ExpenseType" name to the base
 * descriptor, declares Label, Identifier, Hidden and a local-only Name column, builds blank
 * ExpenseType objects, and names the key for its last-modified value.
 */
package com.briratro.server.model.expense.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;

public class ExpenseTypeTableDescriptor extends JBBTableDescriptor {

  public static final String LASTMODIFIED = "com.briratro.server.model.expense.type.lastmodified";

  public static final Parcelable.Creator<ExpenseTypeTableDescriptor> CREATOR = new
      Parcelable.Creator<ExpenseTypeTableDescriptor>() {

        @Override
        public ExpenseTypeTableDescriptor createFromParcel(Parcel source) {
          return new ExpenseTypeTableDescriptor(source);
        }

        @Override
        public ExpenseTypeTableDescriptor[] newArray(int size) {
          return new ExpenseTypeTableDescriptor[size];
        }
      };

  protected ExpenseTypeTableDescriptor(Parcel source) { super(source); }

  public ExpenseTypeTableDescriptor() {
    super("SEEXP", "ExpenseType", true);
  }

  @Override
  public void describeFields() {
    super.describeFields();
    describeField("Label", true, 3);
    describeField("Identifier", true, 3);
    // Name is declared local-only with a false final flag, whereas the IsLocalDeleted columns of
    // the expense tables pass true.
    describeLocalOnlyField("Name", 3, false);
    describeField("Hidden", true, 2);
  }

  @Override
  public JBBObject createObject() {
    return new ExpenseType(this);
  }

  /**
   * Each descriptor with a last-modified key returns its own constant, so each table's value is
   * stored apart from the others.
   */
  @Override
  public String getLastModifiedKey() {
    return LASTMODIFIED;
  }
}
