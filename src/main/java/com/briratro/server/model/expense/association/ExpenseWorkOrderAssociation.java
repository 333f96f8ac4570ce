/*
 * Link record between an expense and a work order that adds no state of its own; reading and
 * writing the parcel is left entirely to the modifiable base, so the private parcel constructor
 * only forwards to super.
 */
package com.briratro.server.model.expense.association;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class ExpenseWorkOrderAssociation extends ModifiableJBBObject {

  public static final Parcelable.Creator<ExpenseWorkOrderAssociation> CREATOR = new
      Parcelable.Creator<ExpenseWorkOrderAssociation>() {

        @Override
        public ExpenseWorkOrderAssociation createFromParcel(Parcel source) {
          return new ExpenseWorkOrderAssociation(source);
        }

        @Override
        public ExpenseWorkOrderAssociation[] newArray(int size) {
          return new ExpenseWorkOrderAssociation[size];
        }
      };

  private ExpenseWorkOrderAssociation(Parcel source) {
    super(source);
  }

  /**
   * ExpenseWorkOrderAssociationTableDescriptor.createObject calls this with itself as the
   * descriptor.
   */
  public ExpenseWorkOrderAssociation(ExpenseWorkOrderAssociationTableDescriptor descriptor) {
    super(descriptor);
  }
}
