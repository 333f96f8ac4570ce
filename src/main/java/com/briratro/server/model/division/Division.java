/*
 * Model record for a division that carries a list of fieldworkers and can be sent through an
 * Android Parcel. The descriptor constructor starts with an empty list. The parcel constructor
 * reads the superclass state first and then the typed list, the same order writeToParcel writes
 * them, so the two must always change together.
 */
package com.briratro.server.model.division;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;
import com.briratro.server.model.fieldworker.Fieldworker;

import java.util.ArrayList;
import java.util.List;

public class Division extends JBBObject {

  public static final String ID = "com.briratro.server.model.division.id";

  public static final Parcelable.Creator<Division> CREATOR = new
      Parcelable.Creator<Division>() {

        @Override
        public Division createFromParcel(Parcel source) {
          return new Division(source);
        }

        @Override
        public Division[] newArray(int size) {
          return new Division[size];
        }
      };

  private List<Fieldworker> fieldworkers;

  private Division(Parcel source) {
    super(source);
    fieldworkers = new ArrayList<Fieldworker>();
    source.readTypedList(fieldworkers, Fieldworker.CREATOR);
  }

  public Division(DivisionTableDescriptor descriptor) { super(descriptor); fieldworkers = new ArrayList<Fieldworker>(); }

  public List<Fieldworker> getFieldworkers() { return fieldworkers; }

  /**
   * Stores the given list itself, so addFieldworker then appends to the caller's list; passing
   * null makes later addFieldworker calls throw.
   */
  public void setFieldworkers(List<Fieldworker> fieldworkers) {
    this.fieldworkers = fieldworkers;
  }

  public void addFieldworker(Fieldworker fieldworker) {
    fieldworkers.add(fieldworker);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(fieldworkers);
  }
}
