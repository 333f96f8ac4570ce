/*
 * Expense type record with no fields of its own; its state and parcel handling come entirely from
 * the base class.
 */
package com.briratro.server.model.expense.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class ExpenseType extends JBBObject {

  public static final Parcelable.Creator<ExpenseType> CREATOR = new
      Parcelable.Creator<ExpenseType>() {

        @Override
        public ExpenseType createFromParcel(Parcel source) {
          return new ExpenseType(source);
        }

        @Override
        public ExpenseType[] newArray(int size) {
          return new ExpenseType[size];
        }
      };

  private ExpenseType(Parcel source) { super(source); }

  public ExpenseType(ExpenseTypeTableDescriptor descriptor) { super(descriptor); }
}
