/*
 * Hosts the time block history fragment in the shared create/edit activity and turns off the exit
 * dialog.
 */
package com.briratro.client.ui.checkin.history;

import com.briratro.client.ui.CreateEditActivity;

public class TimeBlockHistoryMainActivity extends CreateEditActivity {

    @Override
    protected boolean showExitDialog(){
        return false;
    }

    @Override
    protected TimeBlockHistoryMainFragment createFragment(){
        return new TimeBlockHistoryMainFragment();
    }
}
