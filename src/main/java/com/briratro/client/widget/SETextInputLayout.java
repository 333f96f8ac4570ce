package com.briratro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.TextInputMapIconBinding;

/**
 * A TextInputLayout for an address, with a map icon at the end of its input field. A click on the
 * icon reaches the listener with the view id workorder_address_map.
 */
public class SETextInputLayout extends TextInputLayout {

    private CheckableImageButton mapLocation;

    public SETextInputLayout(Context context) {
        super(context);
    }

    public SETextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SETextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the map icon (layout text_input_map_icon) over the end of the input field, once, and
     * sets its click listener. The layout must already hold its EditText.
     */
    public void setMapLocationOnClickListener(View.OnClickListener listener) {
        if (mapLocation == null) {
            // The EditText sits in the layout's input frame, a FrameLayout.
            FrameLayout inputFrame = (FrameLayout) getEditText().getParent();
            mapLocation = TextInputMapIconBinding.inflate(LayoutInflater.from(getContext()), inputFrame, false).textInputMapLocation;
            mapLocation.setId(R.id.workorder_address_map);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapLocation.getLayoutParams();
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            inputFrame.addView(mapLocation, params);
        }
        mapLocation.setOnClickListener(listener);
    }
}
