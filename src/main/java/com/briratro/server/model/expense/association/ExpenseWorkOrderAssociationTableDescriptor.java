/*
 * Describes the table that pairs expenses with work orders: it passes "SEEXP" and the
 * "ExpenseWorkOrderAssociation" name to the modifiable base, declares the two reference columns
 * and a local-only deletion flag, and creates blank association objects bound to itself.
 */
package com.briratro.server.model.expense.association;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ExpenseWorkOrderAssociationTableDescriptor extends ModifiableTableDescriptor {

  public static final Parcelable.Creator<ExpenseWorkOrderAssociationTableDescriptor> CREATOR = new
      Parcelable.Creator<ExpenseWorkOrderAssociationTableDescriptor>() {

        @Override
        public ExpenseWorkOrderAssociationTableDescriptor createFromParcel(Parcel source) {
          return new ExpenseWorkOrderAssociationTableDescriptor(source);
        }

        @Override
        public ExpenseWorkOrderAssociationTableDescriptor[] newArray(int size) {
          return new ExpenseWorkOrderAssociationTableDescriptor[size];
        }
      };

  /**
   * Protected so that subclasses can also be rebuilt from a parcel.
   */
  protected ExpenseWorkOrderAssociationTableDescriptor(Parcel source) {
    super(source);
  }

  public ExpenseWorkOrderAssociationTableDescriptor() {
    super("SEEXP", "ExpenseWorkOrderAssociation", true);
  }

  @Override
  public void describeFields() {
    super.describeFields();
    // Both references use the same numeric argument and flag pattern as the Expense table's
    // ExpenseType and PurchaserFieldWorker columns.
    describeField("Expense", true, 1, true, true, true, true, false);
    describeField("WorkOrder", true, 1, true, true, true, true, false);
    // Same local-only deletion flag as the Expense table.
    describeLocalOnlyField("IsLocalDeleted", 2, true);
  }

  @Override
  public JBBObject createObject() {
    return new ExpenseWorkOrderAssociation(this);
  }

  /**
   * This override always returns true, as for the Expense table.
   */
  @Override
  public boolean isAutoIncrementKey() {
    return true;
  }
}
