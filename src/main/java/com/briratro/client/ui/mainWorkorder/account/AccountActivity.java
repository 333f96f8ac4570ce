/*
 * Hosts an AccountFragment in the shared create/edit activity frame, with the exit dialog switched
 * off.
 */
package com.briratro.client.ui.mainWorkorder.account;

import com.briratro.client.ui.CreateEditActivity;

public class AccountActivity extends CreateEditActivity {
    @Override
    protected AccountFragment createFragment() {
        return new AccountFragment();
    }

    @Override
    protected boolean showExitDialog() {
        return false;
    }
}
