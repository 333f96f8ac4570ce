/*
 * Narrows the base asset query to assets in the logged-in fieldworker's division that have no open
 * asset event and are not assigned to that fieldworker. getWhere appends three SQL conditions
 * containing two placeholders. getArguments appends the fieldworker id twice to fill them, so the
 * order of clauses and arguments must stay in step.
 */
package com.briratro.client.ui.workorder.asset.division;

import android.content.Context;
import android.content.Intent;

import com.briratro.client.ui.workorder.asset.AssetFragment;
import com.briratro.client.ui.workorder.asset.AssetFragmentPresenter;

import java.util.Collections;
import java.util.List;

public class DivisionAssetPresenter extends AssetFragmentPresenter{

    public DivisionAssetPresenter(AssetFragment fragment) {
        super(fragment);
    }

    @Override
    protected StringBuilder getWhere() {
        // The first clause drops assets with an open Asset_Event, one with no End_Date and not
        // locally deleted. The event may match the asset by either its local _id or its Id.
        return super.getWhere()
                .append("AND NOT EXISTS " +
                        "(SELECT ae.Id " +
                        "FROM Asset_Event ae " +
                        "WHERE End_Date IS null " +
                        "AND (ae.Asset = a._id OR ae.Asset = a.Id) " +
                        "AND ae.IsLocalDeleted = 0) ")
                .append("AND EXISTS (SELECT f.Id FROM Fieldworker f, Division d WHERE d.Id = a.Division AND f.Division = d.Id AND f.Id = ?) ")
                .append("AND (a.Fieldworker IS null OR a.Fieldworker != ?) "); //Assets with no fieldworker or assigned to a fieldworker other than the logged in one
    }

    @Override
    protected List<String> getArguments() {
        // The fieldworker id comes from private shared preferences and is null when none is
        // stored.
        String fieldworkerId = view.getActivity().getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).getString("com.briratro.server.model.fieldworker.id", null);
        List<String> arguments = super.getArguments();
        // Both copies go after the base arguments: the first fills the division check, the second
        // the fieldworker comparison, matching placeholder order.
        Collections.addAll(arguments, fieldworkerId, fieldworkerId);
        return arguments;
    }

    @Override
    public Intent makeCreateEditAssetIntent() {
        Intent intent = super.makeCreateEditAssetIntent();
        // Flags the create/edit intent so the target screen can tell it was opened from the
        // division list.
        intent.putExtra(DivisionAssetFragment.FROMDIVISION, true);
        return intent;
    }
}
