/*
 * Describes the Division table: its name, the columns added after the base descriptor's own, the
 * key under which its last-modified value is kept, and how to build a blank Division bound to this
 * descriptor. The Parcelable creator restores it through the private parcel constructor.
 */
package com.briratro.server.model.division;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class DivisionTableDescriptor extends JBBTableDescriptor {

  public static final String LASTMODIFIED = "com.briratro.server.model.division.lastmodified";

  public static final Parcelable.Creator<DivisionTableDescriptor> CREATOR = new Parcelable
      .Creator<DivisionTableDescriptor>() {

    @Override
    public DivisionTableDescriptor createFromParcel(Parcel source) {
      return new DivisionTableDescriptor(source);
    }

    @Override
    public DivisionTableDescriptor[] newArray(int size) {
      return new DivisionTableDescriptor[size];
    }
  };

  private DivisionTableDescriptor(Parcel source) { super(source); }

  public DivisionTableDescriptor() {
    super("Division", true);
  }

  @Override
  public void describeFields() {
    super.describeFields();
    describeField("Name", false, 3);
    describeField("Automatic_Time_Block", true, 2);
  }

  @Override
  public Division createObject() {
    // Each call returns a new Division with an empty fieldworker list.
    return new Division(this);
  }

  @Override
  public String getLastModifiedKey() {
    return LASTMODIFIED;
  }
}
