/*
 * Runs the signature capture screen, where the user draws a signature and types a signer name. The
 * launching intent's edit flag turns the drawing view, description field, save and clear buttons
 * on or off together. On first creation the presenter fetches any stored signature. After
 * recreation, finished strokes and the description are restored from saved state: a stroke count
 * plus one point list per index. Save passes the description and a bitmap rendered from the view
 * to the presenter. Back on an editable screen asks for confirmation before leaving.
 */
package com.briratro.client.ui.workorder.attachments.signature;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.SignatureBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the gateway between the signature view and the signature presenter
 * <p/>
 */
public class SignatureActivity extends BriraTroActionBarActivity implements View.OnClickListener, BriraTroActionBarActivity.HasPresenter {

    /**
     * Prefix for per-stroke keys; stroke i is stored under this prefix followed by i, so stroke 2
     * uses POINTS + "2".
     */
    public static final String POINTS = "com.briratro.client.ui.info.signature.bitmap.points.";
    /**
     * Stroke count saved alongside the indexed lists, so restore knows how many keys to read back.
     */
    public static final String POINTSSIZE = POINTS + "size";
    public static final String DESCRIPTION = "com.briratro.client.ui.info.signature.descriptionView";

    private SignaturePresenter       presenter;
    private SignatureBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        // The binding gives direct references to the drawing view, description field and both
        // buttons used below.
        binding = DataBindingUtil.setContentView(this, R.layout.signature);
        binding.saveSignature.setOnClickListener(this);
        binding.clearSignature.setOnClickListener(this);
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so the screen is read-only unless the
        // launcher allows editing.
        boolean canEdit = intent.getBooleanExtra("com.briratro.client.ui.workorder.canedit", false);
        String serviceInstanceId = getIntent().getStringExtra("Id");

        binding.sigView.setEnabled(canEdit);
        binding.descriptionView.setEnabled(canEdit);
        binding.saveSignature.setEnabled(canEdit);
        binding.clearSignature.setEnabled(canEdit);

        presenter = new SignaturePresenter(this);
        // No saved state means first creation, so the stored signature is loaded from the
        // presenter's task.
        if(null == savedInstanceState) {
            presenter.retrieveSignature(serviceInstanceId);
        } else {
            // The description is restored first so the retrieve listener, which only fills an
            // empty field, keeps what the user typed.
            setSignatureDescriptionText(savedInstanceState.getString(DESCRIPTION));
            int size = savedInstanceState.getInt(POINTSSIZE);
            // Zero saved strokes means nothing was drawn before recreation, so the stored
            // signature is fetched again instead of redrawing an empty list.
            if(0 == size) {
                presenter.retrieveSignature(serviceInstanceId);
            } else {
                List<ArrayList<Point>> points = new ArrayList<>();
                // Reads keys 0 to size-1 in the same order onSaveInstanceState wrote them, so
                // stroke order is kept.
                for(int i=0; i < size; i++) {
                    points.add(savedInstanceState.<Point>getParcelableArrayList(POINTS + i));
                }
                binding.sigView.reDraw(points);
            }

        }

        mFirebaseAnalytics.logEvent("signature_page", null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only finished strokes are returned by the view; a stroke whose finger has not lifted yet
        // is not saved.
        List<ArrayList<Point>> points = binding.sigView.getPoints();
        int size = points.size();
        outState.putInt(POINTSSIZE, size);
        for(int i=0; i < size; i++) {
            ArrayList<Point> stroke = points.get(i);
            outState.putParcelableArrayList(POINTS + i, stroke);
        }
        outState.putString(DESCRIPTION, binding.descriptionView.getText().toString());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_signature) {
            String descriptionStr = binding.descriptionView.getText().toString();
            // The bitmap is a copy of what the view currently shows, including any loaded image
            // and drawn strokes.
            Bitmap bitmapSig = binding.sigView.getSignature();
            presenter.saveSignature(descriptionStr, bitmapSig);
        } else if (id == R.id.clear_signature) {
            binding.sigView.clear();
        }
    }

    public void setSignatureImage(BitmapDrawable signatureImage) {
        // A null image is ignored, so the view keeps whatever it already shows.
        if(null != signatureImage) {
            binding.sigView.setImageDrawable(signatureImage);
        }
    }

    public String getSignatureDescriptionText() {
        return binding.descriptionView.getText().toString();
    }

    public void setSignatureDescriptionText(String description) {
        binding.descriptionView.setText(description);
    }

    public SignatureBinding getBinding() {
        return binding;
    }

    @Override
    public SignaturePresenter getPresenter() {
        return presenter;
    }

    /**
     * When editing is allowed, asks whether the user wants to exit without saving
     * or continue aka cancel before finishing the activity.
     */
    @Override
    public void onBackPressed() {

        Intent intent = this.getIntent();

        boolean canEdit = intent.getBooleanExtra("com.briratro.client.ui.workorder.canedit", false);

        // Read-only screens leave at once, since nothing could have been changed.
        if (canEdit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit?");
            builder.setMessage("All changes will be discarded.");

            // A null listener just dismisses the dialog and keeps the user on the screen.
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass directly; calling this class's onBackPressed would show
                    // the dialog again.
                    SignatureActivity.super.onBackPressed();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The icon is mutated before tinting so the tint does not spread to other users of the same
     * drawable; color is a color resource id resolved through ContextCompat.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color)
    {
        Drawable neuDrawable = DrawableCompat.wrap(item.getIcon().mutate());
        DrawableCompat.setTint(neuDrawable, ContextCompat.getColor(context, color));
        item.setIcon(neuDrawable);
    }

}
