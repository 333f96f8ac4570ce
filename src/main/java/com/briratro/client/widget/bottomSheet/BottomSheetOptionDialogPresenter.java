/*
 * Packs dialog inputs into the BottomSheetOptionDialog's argument Bundle in the static
 * createDialog methods, and reads them back in init to set up the dialog's binding. Both sides use
 * the same fully qualified string keys, so a key renamed on one side silently yields null or false
 * on the other. init chooses one of three layouts from which arrays are present: icons, secondary
 * options, or plain options.
 */
package com.briratro.client.widget.bottomSheet;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.briratro.server.model.asset.Asset;
import com.priberia.briratro.R;

public class BottomSheetOptionDialogPresenter {

    private BottomSheetOptionDialog view;

    public BottomSheetOptionDialogPresenter(BottomSheetOptionDialog view) {
        this.view = view;
    }

    /**
     * Expects the arguments Bundle attached by createDialog; it reads that Bundle and the binding,
     * so it must run after both exist.
     */
    public void init() {
        final Bundle args = view.getArguments();
        final Button saveButton = view.getBinding().positiveButton;
        final Button cancelButton = view.getBinding().negativeButton;

        final Resources r = view.getResources();

        ViewCompat.setBackgroundTintList(saveButton, ColorStateList.valueOf(r.getColor(R.color.secondary_color)));
        ViewCompat.setBackgroundTintList(cancelButton, ColorStateList.valueOf(r.getColor(R.color.edit_timeBlock_grey)));

        // A missing key counts as false, so the save button is hidden unless asked for.
        if (args.getBoolean("com.briratro.client.widget.bottomSheet.SAVE_BUTTON", false)) {
            saveButton.setVisibility(View.VISIBLE);
        }
        else
            saveButton.setVisibility(View.GONE);

        String title = args.getString("com.briratro.client.widget.bottomSheet.TITLE");
        String subtitle = args.getString("com.briratro.client.widget.bottomSheet.SUBTITLE");
        String[] options = args.getStringArray("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET_DATA");
        String[] secondaryOptions = args.getStringArray("com.briratro.client.widget.bottomSheet.SECONDARY_BOTTOM_SHEET_DATA");
        int[] icons = args.getIntArray("com.briratro.client.widget.bottomSheet.ICON");

        // Only hides the title; setText below still runs with the null value.
        if (title == null) {
            view.getBinding().title.setVisibility(View.GONE);
        }

        if (subtitle == null) {
            view.getBinding().subtitle.setVisibility(View.GONE);
        }

        view.getBinding().title.setText(title);
        view.getBinding().subtitle.setText(subtitle);

        // Icons take priority over secondary options. In icon mode the divider and cancel button
        // are hidden and the title is aligned to the start.
        if (icons != null) {
            view.setAdapter(options, icons);
            view.getBinding().divider.setVisibility(View.GONE);
            view.getBinding().negativeButton.setVisibility(View.GONE);
            view.getBinding().title.setGravity(Gravity.START);

        } else if (secondaryOptions != null) {
            view.setAdapter(options, secondaryOptions);
            view.getBinding().secondaryOptionList.setVisibility(View.VISIBLE);
        } else {
            // With neither icons nor secondary options, only the primary list is shown.
            view.setAdapter(options);
            view.getBinding().secondaryOptionList.setVisibility(View.GONE);
        }

    }


    /**
     * create the {@link BottomSheetOptionDialog} with the given options
     *
     * title and subtitle args can be null
     */
    public static BottomSheetOptionDialog createDialog(final String[] options, final String title, final String subtitle,
                                                       final boolean showSave, final int resultCode,
                                                       final BottomSheetOptionDialog.BottomSheetOptionDialogListener listener) {
        final BottomSheetOptionDialog bottomSheetDialog = new BottomSheetOptionDialog();
        // Inputs go into the fragment's arguments Bundle, which Android keeps when it re-creates
        // the fragment.
        final Bundle bundle = new Bundle();
        bundle.putStringArray("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET_DATA", options);
        bundle.putString("com.briratro.client.widget.bottomSheet.TITLE", title);
        bundle.putString("com.briratro.client.widget.bottomSheet.SUBTITLE", subtitle);
        bundle.putBoolean("com.briratro.client.widget.bottomSheet.SAVE_BUTTON", showSave);
        bundle.putInt("com.briratro.client.widget.bottomSheet.RESULTCODE", resultCode);
        bottomSheetDialog.setArguments(bundle);
        // Unlike the other inputs, the listener is set on the dialog object itself rather than
        // stored in the Bundle.
        bottomSheetDialog.setListener(listener);
        return bottomSheetDialog;
    }

    /**
     * create the {@link BottomSheetOptionDialog} with the given options
     * and secondary options
     *
     * title and subtitle args can be null.
     */
    public static BottomSheetOptionDialog  createDialog(final String[] options, final String[] secondaryOptions, final String title,
                                                       final String subtitle, final boolean showSave, final int resultCode,
                                                       final BottomSheetOptionDialog.BottomSheetOptionDialogListener
                                                     listener) {
        // Builds on the base overload, then adds the secondary array to the same Bundle that
        // getArguments returns, so init sees it.
        final BottomSheetOptionDialog bottomSheetDialog = createDialog(options, title, subtitle,
                 showSave, resultCode, listener);

         final Bundle bundle = bottomSheetDialog.getArguments();
         bundle.putStringArray("com.briratro.client.widget.bottomSheet.SECONDARY_BOTTOM_SHEET_DATA", secondaryOptions);

        return bottomSheetDialog;
    }


    public static BottomSheetOptionDialog createDialog(Asset asset, final String[] options, final String title,
                                                       final String subtitle , final boolean showSave, final int resultCode,
                                                       final BottomSheetOptionDialog.BottomSheetOptionDialogListener listener) {
        final BottomSheetOptionDialog bottomSheetDialog = createDialog(options, title, subtitle,
                showSave, resultCode, listener);

        final Bundle bundle = bottomSheetDialog.getArguments();
        // Keyed by the Asset class name; putParcelable requires Asset to be Parcelable.
        bundle.putParcelable(Asset.class.getName(), asset);

        return bottomSheetDialog;
    }

}
