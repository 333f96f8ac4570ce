/*
 * Hosts a MainWorkorderViewFragment in the shared create/edit activity frame and turns off the
 * exit dialog.
 */
package com.briratro.client.ui.mainWorkorder;

import com.briratro.client.ui.CreateEditActivity;

public class MainWorkorderViewActivity extends CreateEditActivity {
    @Override
    protected MainWorkorderViewFragment createFragment() {
        return new MainWorkorderViewFragment();
    }

    @Override
    protected boolean showExitDialog() {
        return false;
    }
}
