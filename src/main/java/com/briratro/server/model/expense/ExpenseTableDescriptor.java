/*
 * Describes the Expense table: it passes "SEEXP" and the "Expense" name to the modifiable base
 * descriptor, lists its columns after the base ones, and creates blank Expense objects bound to
 * itself.
 */
package com.briratro.server.model.expense;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ExpenseTableDescriptor extends ModifiableTableDescriptor {

  public static final Parcelable.Creator<ExpenseTableDescriptor> CREATOR = new Parcelable
      .Creator<ExpenseTableDescriptor>() {

    @Override
    public ExpenseTableDescriptor createFromParcel(Parcel source) {
      return new ExpenseTableDescriptor(source);
    }

    @Override
    public ExpenseTableDescriptor[] newArray(int size) {
      return new ExpenseTableDescriptor[size];
    }
  };

  /**
   * Protected, unlike the private parcel constructors of Division's and FieldPermission's
   * descriptors, so a subclass can restore itself from a parcel through it.
   */
  protected ExpenseTableDescriptor(Parcel source) { super(source); }

  public ExpenseTableDescriptor() {
    super("SEEXP", "Expense", true);
  }

  @Override
  public void describeFields() {
    super.describeFields();
    // All seven columns pass the same trailing flags; only the name and the numeric argument
    // differ, and ExpenseType and PurchaserFieldWorker both pass 1, as the association table does
    // for its Expense and WorkOrder columns.
    describeField("ExpensePurpose", true, 3, true, true, true, true, false);
    describeField("Amount", true, 7, true, true, true, true, false);
    describeField("TransactionDate", true, 11, true, true, true, true, false);
    describeField("ReceiptAttached", true, 2, true, true, true, true, false);
    describeField("PaymentMethod", true, 5, true, true, true, true, false);
    describeField("ExpenseType", true, 1, true, true, true, true, false);
    describeField("PurchaserFieldWorker", true, 1, true, true, true, true, false);
    // IsLocalDeleted goes through the local-only variant instead of the column list above.
    describeLocalOnlyField("IsLocalDeleted", 2, true);
  }

  @Override
  public JBBObject createObject() {
    return new Expense(this);
  }

  /**
   * This override always returns true for the Expense table.
   */
  @Override
  public boolean isAutoIncrementKey() {
    return true;
  }
}
