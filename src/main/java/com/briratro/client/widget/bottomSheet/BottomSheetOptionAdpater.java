/*
 * Feeds a list with rows built from two parallel arrays, labels and icon resource ids, both
 * indexed by the row position, so icons must be at least as long as options. Views handed back by
 * the list are reused rather than inflated again.
 */
package com.briratro.client.widget.bottomSheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberia.briratro.R;

public class BottomSheetOptionAdpater extends BaseAdapter {
    private Context context;
    private String[] options;
    private int[] icons;

    public BottomSheetOptionAdpater(final Context context, final String[] options, final int[] icons) {
        this.context = context;
        this.options = options;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public String getItem(final int position) {
        return options[position];
    }

    @Override
    public long getItemId(final int position) {
        // The position is the id, so ids are stable only while the arrays stay unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final View view;
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bottom_sheet_list_group_item_icon, parent, false);
        } else {
            view = convertView;
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);

        final Drawable drawable = context.getResources().getDrawable(icons[position]);
        // An alpha of 0x99 (153 of 255) draws the icon at about 60% opacity.
        drawable.setAlpha(0x99);
        imageView.setImageDrawable(drawable);

        ((TextView) view.findViewById(R.id.item_name)).setText(options[position]);

        return view;
    }
}
