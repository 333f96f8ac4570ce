/*
 * Model object for work order statuses, built from its descriptor or restored from a Parcel. It
 * also holds key constants and the status names as plain strings.
 */
package com.briratro.server.model.workorderstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class WorkOrderStatus extends JBBObject {

    public static final String NAME = "com.briratro.server.model.workorderstatus.name" ;
    /**
     * Derived key: NAME + ".previous" gives
     * "com.briratro.server.model.workorderstatus.name.previous"; CURRENT ends in ".current"
     * instead.
     */
    public static final String PREVIOUS = NAME +".previous" ;
    public static final String CURRENT = NAME +".current" ;
    /**
     * Plain string constants for the status names. Compare them with equals, since == compares
     * references.
     */
    public final static String SCHEDULED = "Scheduled";
    public final static String ONCALL = "On-Call";
    public final static String INPROGRESS = "In-Progress";
    public final static String DEFERRED = "Deferred";
    public final static String PAUSED = "Paused";
    public final static String COMPLETED = "Completed";
    public final static String CANCELLED = "Cancelled";
    public final static String BACKLOG = "Backlog";

    public static final Parcelable.Creator<WorkOrderStatus> CREATOR = new Parcelable.Creator<WorkOrderStatus>() {
        @Override
        public WorkOrderStatus createFromParcel(Parcel source) {return new WorkOrderStatus(source);}

        @Override
        public WorkOrderStatus[] newArray(int size) {return new WorkOrderStatus[size];}
    };

    /**
     * Private, so restoring from a Parcel goes only through CREATOR.
     */
    private WorkOrderStatus(Parcel source) {super(source);}


    public WorkOrderStatus(WorkOrderStatusTableDescriptor descriptor) {
        super(descriptor);
    }
}
