/*
 * Shows the form for adding or editing one asset schedule and hands every user action to its
 * presenter, which fills and reads the data binding. onCreate builds the presenter before
 * onCreateView runs, so setupInputFields can use it once the binding exists. Taps on the start or
 * end date rows open a date-time picker, the is-current switch greys out the end date row, and the
 * delete menu item starts the remove flow. The three string constants are intent extra keys that
 * the presenter writes into the activity result.
 */
package com.briratro.client.ui.workorder.asset.schedule.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.main.MainFragment;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.CreateEditAssetScheduleBinding;

public class EditCreateAssetScheduleFragment extends MainFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, BriraTroActionBarActivity.HasPresenter {

    /**
     * Result extra key; the presenter puts it only as true and removes it when the switch is
     * cleared.
     */
    public final static String ISCURRENT = "com.briratro.client.ui.workorder.asset.schedule.isCurrent";

    /**
     * Start and end extras carry epoch milliseconds taken from the picker's Calendar.
     */
    public final static String STARTDATE  = "com.briratro.client.ui.workorder.asset.schedule.startDate";
    public final static String ENDDATE  = "com.briratro.client.ui.workorder.asset.schedule.endDate";

    private CreateEditAssetScheduleBinding binding;

    @Override
    public String getFragmentId() {
        return null;
    }

    private EditCreateAssetScheduleFragmentPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new EditCreateAssetScheduleFragmentPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The binding must exist before presenter.setupInputFields runs, because the presenter
        // reaches every field through getBinding.
        binding = DataBindingUtil.inflate(inflater, R.layout.create_edit_asset_schedule, container, false);
        SwitchMaterial isCurrent =  binding.assetScheduleIsCurrent.valueItem;
        // The listener is attached before setupInputFields, so its setChecked(true) for a schedule
        // with no End_Date also greys the end date and puts the is-current extra.
        isCurrent.setOnCheckedChangeListener(this);
        isCurrent.setClickable(true);
        isCurrent.setFocusable(true);
        binding.assetScheduleStartDate.getRoot().setOnClickListener(this);
        binding.assetScheduleEndDate.getRoot().setOnClickListener(this);

        // Runs on every view creation, so the form is refilled from the fragment arguments each
        // time.
        presenter.setupInputFields();
        return binding.getRoot();
    }

    public CreateEditAssetScheduleBinding getBinding() {
        return binding;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.delete_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through to super unchanged, and delete also reaches super after the
        // presenter is called.
        if (item.getItemId() == R.id.delete) {
            presenter.onAssetScheduleRemoveDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id  = view.getId();
        // Only the two date rows react; clicks from any other view are ignored. true means start
        // date, false means end date.
        if (id== R.id.asset_schedule_start_date) {
            presenter.onTimeSelectionDialog(true);
        } else if (id == R.id.asset_schedule_end_Date) {
            presenter.onTimeSelectionDialog(false);
        }
    }

    @Override
    public EditCreateAssetScheduleFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only forwards the new state; the presenter changes the end date row's look and the
        // result extra.
        presenter.disableEndDateSelection(checked);
    }

    @Override
    public String getTitle() {
        return this.presenter.getTitle();
    }
}
