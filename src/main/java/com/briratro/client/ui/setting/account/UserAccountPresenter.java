/*
 * Loads the current fieldworker's record and writes its fields into the account page's text views.
 * The fieldworker id is read from a private preferences file. One query is built that fetches
 * name, phone and email, and resolves the division's name through a subquery. A completion
 * listener then copies each field that is present into the matching view. Missing fields, or a
 * null result, leave the views as they were.
 */
package com.briratro.client.ui.setting.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.briratro.client.asynctask.RetrieveObjectTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;

public class UserAccountPresenter
{
    private UserAccountFragment view;

    public UserAccountPresenter(UserAccountFragment view)
    {
        this.view = view;
    }

    public void retrieveFieldworkerInfo()
    {
        // Opens this preferences file by its own name rather than through User.getUserSettings.
        SharedPreferences userSettings = view.getActivity().getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // The id is null if it was never stored, and is then passed on to the query as null.
        String fieldworkerId = userSettings.getString("com.briratro.server.model.fieldworker.id", null);
        FieldworkerTableDescriptor table = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        new RetrieveObjectTask(view.getActivity(), table, new TaskCompleteListener<JBBObject>()
        {
            @Override
            public void onTaskComplete(JBBObject result)
            {
                if (result != null)
                {
                    JBBField name = result.findJBBField("Name");
                    JBBField email = result.findJBBField("Email");
                    // The division arrives as a subquery column, so it is read through its alias,
                    // which must match the query text exactly, spelling included.
                    String fwDivision = result.findAliasedValue("FWDivison");
                    JBBField mobilePhone = result.findJBBField("Mobile_Phone");

                    if (name != null)
                    {
                        String nameText = name.getValueAsString();
                        view.getAccountName().setText(nameText);
                    }

                    if (email != null)
                    {
                        String emailText = email.getValueAsString();
                        view.getAccountEmail().setText(emailText);
                    }

                    if (fwDivision != null)
                    {
                        view.getAccountDivision().setText(fwDivision);
                    }

                    if (mobilePhone != null)
                    {
                        String mobilePhoneText = mobilePhone.getValueAsString();
                        view.getAccountPhoneNumber().setText(mobilePhoneText);
                    }
                }
            }
        }).execute("SELECT Name, Mobile_Phone, Email, (SELECT d.Name FROM Division d WHERE d.id = Division) AS FWDivison FROM Fieldworker WHERE id = ?", fieldworkerId);
    }

    /**
     * Lists the text views the presenter fills with the fieldworker's name, email, division and
     * phone number.
     */
    public interface View
    {
        TextView getAccountName();

        TextView getAccountEmail();

        TextView getAccountDivision();

        TextView getAccountPhoneNumber();
    }
}
