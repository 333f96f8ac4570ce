/*
 * Narrows the base asset query to assets whose Fieldworker matches the fieldworker id kept in
 * shared preferences and that have no open asset event, and marks the create/edit intent as coming
 * from this list. getWhere and getArguments work as a pair: the single ? placeholder appended here
 * is filled by the id appended last to the argument list, so both overrides must change together.
 */
package com.briratro.client.ui.workorder.asset.fieldworker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briratro.client.ui.workorder.asset.AssetFragment;
import com.briratro.client.ui.workorder.asset.AssetFragmentPresenter;

import java.util.Collections;
import java.util.List;

public class FieldworkerAssetPresenter extends AssetFragmentPresenter
{
    public FieldworkerAssetPresenter(AssetFragment view)
    {
        super(view);
    }

    @Override
    protected StringBuilder getWhere()
    {
        StringBuilder where = super.getWhere();

        where
                .append("AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE ae.End_Date IS null AND (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0) ")
                .append("AND a.Fieldworker = ? ");

        return where;
    }

    @Override
    protected List<String> getArguments()
    {
        Context context = view.getActivity();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.briratro.server.model.user.general.preference", 0);

        // Null if the preference was never written; it is still appended, so the value count keeps
        // matching the placeholder added in getWhere.
        String fieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        List<String> argumentList = super.getArguments();
        Collections.addAll(argumentList, fieldworkerId);

        return argumentList;
    }

    @Override
    public Intent makeCreateEditAssetIntent()
    {
        Intent editAssetIntent = super.makeCreateEditAssetIntent();
        // The flag rides on whatever intent the base presenter builds.
        editAssetIntent.putExtra(FieldworkerAssetFragment.FROMFIELDWORKER, true);
        return editAssetIntent;
    }
}
