/*
 * Base for work-order item fragments that own an ItemPresenter. onCreate builds the presenter
 * through the subclass's createPresenter, getPresenter exposes it to the host activity, and only
 * RESULT_OK activity results are forwarded to presenter.onSelectionSave.
 */
package com.briratro.client.ui.workorder.iteminstance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.MainWorkorderFragment;

public abstract class ItemFragment extends MainWorkorderFragment
        implements BriraTroActionBarActivity.HasPresenter {
    protected ItemPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is null until this point, so subclasses may use it only after
        // super.onCreate.
        presenter = createPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, and super.onActivityResult is not called.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onSelectionSave(requestCode, data);
        }
    }

    @Override
    public ItemPresenter getPresenter() {
        return presenter;
    }

    abstract protected ItemPresenter createPresenter();
}
