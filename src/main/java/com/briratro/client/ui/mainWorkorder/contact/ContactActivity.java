/*
 * Shows a ContactFragment in the shared create/edit screen, and showExitDialog returns false so no
 * exit dialog is asked for.
 */
package com.briratro.client.ui.mainWorkorder.contact;

import com.briratro.client.ui.CreateEditActivity;

public class ContactActivity extends CreateEditActivity {

    @Override
    protected ContactFragment createFragment() {
        return new ContactFragment();
    }

    @Override
    protected boolean showExitDialog() {
        return false;
    }
}
