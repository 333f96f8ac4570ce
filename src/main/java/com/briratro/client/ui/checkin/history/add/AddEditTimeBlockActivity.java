package com.briratro.client.ui.checkin.history.add;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.CreateEditActivity;
import com.priberia.briratro.R;

/**
 * Hosts AddEditTimeBlockFragment. The start/finish date pickers are shown with neither listener
 * nor target fragment, so they reach the fragment's presenter through this activity.
 */
public class AddEditTimeBlockActivity extends CreateEditActivity implements BriraTroActionBarActivity.HasPresenter {

    @Override
    protected AddEditTimeBlockFragment createFragment() {
        return new AddEditTimeBlockFragment();
    }

    /**
     * Ask before leaving, since the time block is kept only on save.
     */
    @Override
    protected boolean showExitDialog() {
        return true;
    }

    @Override
    public AddEditTimeBlockPresenter getPresenter() {
        // Looked up by container, so a fragment restored after recreation is found too.
        AddEditTimeBlockFragment fragment = (AddEditTimeBlockFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        return fragment != null ? fragment.getPresenter() : null;
    }
}
