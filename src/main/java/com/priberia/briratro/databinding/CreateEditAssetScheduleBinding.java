/*
 * Abstract data binding for the create/edit asset schedule layout. It holds five included child
 * bindings, four text inputs and one toggle switch, as final fields, and offers static inflate and
 * bind entry points tied to that layout resource. A concrete subclass supplies the children
 * through the constructor, and callers receive it typed as this class.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class CreateEditAssetScheduleBinding extends ViewDataBinding {


    public final InputItemTextBinding assetItemName;

    public final InputItemTextBinding assetScheduleAccount;

    public final InputItemTextBinding assetScheduleEndDate;

    public final InputItemToggleSwitchBinding assetScheduleIsCurrent;

    public final InputItemTextBinding assetScheduleStartDate;


    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observed fields the
     * subclass can track. The children are stored exactly as given.
     */
    protected CreateEditAssetScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        InputItemTextBinding assetItemName, InputItemTextBinding assetScheduleAccount, InputItemTextBinding assetScheduleEndDate,
        InputItemToggleSwitchBinding assetScheduleIsCurrent, InputItemTextBinding assetScheduleStartDate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetItemName = assetItemName;
        this.assetScheduleAccount = assetScheduleAccount;
        this.assetScheduleEndDate = assetScheduleEndDate;
        this.assetScheduleIsCurrent = assetScheduleIsCurrent;
        this.assetScheduleStartDate = assetScheduleStartDate;
    }


    /**
     * Uses DataBindingUtil's default component. When attachToRoot is true, the inflated view is
     * added to root.
     */
    public static CreateEditAssetScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CreateEditAssetScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CreateEditAssetScheduleBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.create_edit_asset_schedule, root, attachToRoot, component);
    }


    /**
     * Inflates with no parent, so the view is attached nowhere and no parent layout params apply.
     */
    public static CreateEditAssetScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CreateEditAssetScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CreateEditAssetScheduleBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.create_edit_asset_schedule, null, false, component);
    }


    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static CreateEditAssetScheduleBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CreateEditAssetScheduleBinding bind(@NonNull View view, @Nullable Object component) {
        return (CreateEditAssetScheduleBinding)bind(component, view, R.layout.create_edit_asset_schedule);
    }
}
