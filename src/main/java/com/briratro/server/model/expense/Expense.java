/*
 * Expense record that, on top of the modifiable base state, holds an expense type and the
 * purchasing fieldworker as nested Parcelable objects. writeToParcel writes the base state, then
 * the type, then the purchaser, and the parcel constructor reads them back in that order, so a new
 * field must be added to both places in step.
 */
package com.briratro.server.model.expense;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.expense.type.ExpenseType;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.general.ModifiableJBBObject;

public class Expense extends ModifiableJBBObject {

  public static final Parcelable.Creator<Expense> CREATOR = new
      Parcelable.Creator<Expense>() {

        @Override
        public Expense createFromParcel(Parcel source) {
          return new Expense(source);
        }

        @Override
        public Expense[] newArray(int size) {
          return new Expense[size];
        }
      };

  private ExpenseType type;
  private Fieldworker purchaserFieldworker;

  private Expense(Parcel source) {
    super(source);
    // Each nested value is read with its own class's loader so the parcel can rebuild it; a value
    // written as null comes back null.
    ClassLoader loader = ExpenseType.class.getClassLoader();
    type = source.readParcelable(loader);
    loader = Fieldworker.class.getClassLoader();
    purchaserFieldworker = source.readParcelable(loader);
  }

  /**
   * Objects built from a descriptor keep type and purchaser null until the setters are called.
   */
  public Expense(ExpenseTableDescriptor descriptor) { super(descriptor); }

  public ExpenseType getType() {
    return type;
  }

  public void setType(ExpenseType type) {
    this.type = type;
  }

  public Fieldworker getPurchaserFieldworker() {
    return purchaserFieldworker;
  }

  public void setPurchaserFieldworker(Fieldworker purchaser) {
    this.purchaserFieldworker = purchaser;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(type, flags);
    dest.writeParcelable(purchaserFieldworker, flags);
  }
}
