/*
 * Binds Asset rows to list item views: the name from the Name field, the description from the
 * aliased Asset_Template_Description column with a fallback text, and the location view hidden.
 * The view holder routes a tap to onAssetAdd and a long press to onAssetEdit on the listener.
 * onAssetRemove is declared on the listener interface, but the holder calls neither it nor
 * anything else for removal.
 */
package com.briratro.client.ui.workorder.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.model.asset.Asset;
import com.priberia.briratro.R;

import java.util.List;

public class AssetAdapter extends JBBRecyclerViewAdapter<Asset, AssetAdapter.AssetViewHolder.OnItemClickListener, AssetAdapter.AssetViewHolder> {

    public AssetAdapter(Context context, List<Asset> members, AssetViewHolder.OnItemClickListener listener) {
        super(context, members, listener);
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.asset_used_item, parent, false);
        return new AssetViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AssetViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        this.context.getResources();
        Asset asset = holder.member;

        String name = asset.findJBBField("Name").getValueAsString();

        holder.assetItemNameView.setText(name);

        // Reads the column that AssetFragmentPresenter.getQuery selects under the alias
        // Asset_Template_Description, so renaming that alias there blanks every description here.
        String itemDescription = asset.findAliasedValue("Asset_Template_Description");

        // A null value and an empty string are both shown as "No Description".
        if (itemDescription == null || itemDescription.isEmpty()) {
            itemDescription = "No Description";
        }

        holder.assetItemDescriptionView.setText(itemDescription);

        // The third text view is hidden on every row bound by this adapter.
        holder.assetItemAccountView.setVisibility(View.GONE);
    }

    public static class AssetViewHolder extends JBBRecyclerViewAdapter.JBBViewHolder<Asset, AssetViewHolder.OnItemClickListener> implements View.OnClickListener, View.OnLongClickListener {

        public TextView assetItemNameView;
        public TextView assetItemDescriptionView;
        public TextView assetItemAccountView;
        public LinearLayout assetItemContainer;

        public AssetViewHolder(View view, OnItemClickListener mOnItemClickListener) {
            super(view, mOnItemClickListener);
            this.assetItemNameView = view.findViewById(R.id.asset_item_name);
            this.assetItemDescriptionView = view.findViewById(R.id.asset_item_description);
            // The field named for the account is bound to the asset_item_location view.
            this.assetItemAccountView = view.findViewById(R.id.asset_item_location);
            this.assetItemContainer = view.findViewById(R.id.asset_item_container);
            // The whole row container is the touch target for both the tap and the long press.
            this.assetItemContainer.setOnClickListener(this);
            this.assetItemContainer.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is passed through so the presenter can remove this row once the
            // asset is added.
            int position = getAdapterPosition();
            listener.onAssetAdd(member, position);

        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            listener.onAssetEdit(member, position);

            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        }

        /**
         * Implemented by AssetFragmentPresenter, which AssetFragmentPresenter's listener passes to
         * each AssetAdapter it creates.
         */
        public interface OnItemClickListener {
            void onAssetAdd(Asset asset, int position);

            void onAssetEdit(Asset asset, int position);

            void onAssetRemove(Asset asset, int position);
        }
    }

}
