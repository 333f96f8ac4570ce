package com.briratro.client.ui.workorder.expense;

import com.briratro.client.ui.CreateEditActivity;

/**
 * This activity manages adding/editing expenses
 */

public class ExpenseActivity extends CreateEditActivity
{
    @Override
    protected ExpenseFragment createFragment()
    {
        return new ExpenseFragment();
    }

    /**
     * Returning false lets the screen close without asking whether to save the edits.
     */
    @Override
    protected boolean showExitDialog()
    {
        // In order to show a dialog asking if the user wants to save his work or not
        // change this member to TRUE :-)
        return false;
    }
}
