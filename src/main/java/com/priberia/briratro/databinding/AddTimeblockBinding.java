/*
 * Declares the typed handle for the add-timeblock layout. It holds final public references to the
 * expandable list, the info LinearLayout and the five included text-input bindings, and a concrete
 * subclass sets each of them once through the protected constructor. The static inflate and bind
 * methods are how callers get an instance. Each variant without a component argument forwards to
 * its deprecated twin, passing DataBindingUtil's default component. Those twins give the
 * add_timeblock layout id to the ViewDataBinding helpers, which build the binding for that layout.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class AddTimeblockBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.briratro.client.widget.NoScrollExpandableListview instanceContainer;
    @NonNull
    public final com.priberia.briratro.databinding.InputItemTextBinding timeBlockActivityContainer;
    @NonNull
    public final com.priberia.briratro.databinding.InputItemTextBinding timeBlockFieldworkerContainer;
    @NonNull
    public final com.priberia.briratro.databinding.InputItemTextBinding timeBlockFinishDateContainer;
    @NonNull
    public final android.widget.LinearLayout timeBlockInfoContainer;
    @NonNull
    public final com.priberia.briratro.databinding.InputItemTextBinding timeBlockStartDateContainer;
    @NonNull
    public final com.priberia.briratro.databinding.InputItemTextBinding timeBlockStatusContainer;

    /**
     * localFieldCount tells the base class how many objects the concrete binding observes. The
     * seven view and binding arguments are stored unchanged.
     */
    protected AddTimeblockBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull com.briratro.client.widget.NoScrollExpandableListview instanceContainer
        , @NonNull com.priberia.briratro.databinding.InputItemTextBinding timeBlockActivityContainer
        , @NonNull com.priberia.briratro.databinding.InputItemTextBinding timeBlockFieldworkerContainer
        , @NonNull com.priberia.briratro.databinding.InputItemTextBinding timeBlockFinishDateContainer
        , @NonNull android.widget.LinearLayout timeBlockInfoContainer
        , @NonNull com.priberia.briratro.databinding.InputItemTextBinding timeBlockStartDateContainer
        , @NonNull com.priberia.briratro.databinding.InputItemTextBinding timeBlockStatusContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.instanceContainer = instanceContainer;
        this.timeBlockActivityContainer = timeBlockActivityContainer;
        this.timeBlockFieldworkerContainer = timeBlockFieldworkerContainer;
        this.timeBlockFinishDateContainer = timeBlockFinishDateContainer;
        this.timeBlockInfoContainer = timeBlockInfoContainer;
        this.timeBlockStartDateContainer = timeBlockStartDateContainer;
        this.timeBlockStatusContainer = timeBlockStatusContainer;
    }
    @NonNull
    public static AddTimeblockBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout parameters, and the caller must
        // add the returned root view itself. With true, the root is added to the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AddTimeblockBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AddTimeblockBinding>inflateInternal(inflater, R.layout.add_timeblock, root, attachToRoot, component);
    }
    @NonNull
    public static AddTimeblockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AddTimeblockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false flag mean the root view gets no layout parameters from a
        // container and is not attached anywhere.
        return ViewDataBinding.<AddTimeblockBinding>inflateInternal(inflater, R.layout.add_timeblock, null, false, component);
    }
    @NonNull
    public static AddTimeblockBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AddTimeblockBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an add_timeblock inflation. The cast relies on the helper
        // returning a binding for that layout id.
        return (AddTimeblockBinding)bind(component, view, R.layout.add_timeblock);
    }
}
