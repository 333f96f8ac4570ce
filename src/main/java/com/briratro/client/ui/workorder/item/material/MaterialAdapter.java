/*
 * Builds each row of a material list: it reuses or inflates a material_item view, takes the
 * Material either directly or from inside a MaterialUsed, and fills in name, product code and a
 * favourite star. The row's position is stored as the view tag, and the star's clicks go to the
 * hosting context, which must implement View.OnClickListener.
 */
package com.briratro.client.ui.workorder.item.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.materialused.MaterialUsed;
import com.priberia.briratro.R;

import java.util.List;

public class MaterialAdapter extends BriraTroBaseAdapter {

	/**
	 * When true, the data list holds MaterialUsed entries rather than Material ones; the
	 * two-argument constructor leaves it false.
	 */
	private boolean existingItem;

	public MaterialAdapter(Context context, List<JBBObject> data) {
		super(context, data);
	}

	public MaterialAdapter(Context context, List<JBBObject> data, boolean existingItem) {
		super(context, data);
		this.existingItem = existingItem;
	}

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		View view;
		// Recycled row views are reused as given; only a null one is inflated.
		if (inView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.material_item, parent, false);
		} else {
			view = inView;
		}
		View.OnClickListener listener = (View.OnClickListener) context;

		Material material;
		if (existingItem) {
			// existing items wrap the material in a MaterialUsed
			MaterialUsed materialUsed = (MaterialUsed) getItem(pos);
			material = materialUsed.getMaterial();
		} else {
			material = (Material) getItem(pos);
		}

		// The position tag lets the shared click listener tell which row was clicked.
		view.setTag(pos);

		JBBField field = material.findJBBField("Name");
		TextView text = (TextView) view.findViewById(R.id.name_material);
		text.setText(field.getValueAsString());

		field = material.findJBBField("Product_Code");
		text = (TextView) view.findViewById(R.id.code_material);
		text.setText(field.getValueAsString());

		field = material.findJBBField("Star");
		ImageView imageView = (ImageView) view.findViewById(R.id.favourite_item);
		imageView.setOnClickListener(listener);
		// Materials without a Star field get no star icon; otherwise the filled icon marks a true
		// value and the outline icon a false one.
		if (field != null) {
			imageView.setVisibility(View.VISIBLE);
			if (field.getValueAsBoolean())
				imageView.setImageResource(R.drawable.ic_favourite_filled_white);
			else imageView.setImageResource(R.drawable.ic_favourite_white);
		} else {
			imageView.setVisibility(View.GONE);
		}

		return view;
	}
}
