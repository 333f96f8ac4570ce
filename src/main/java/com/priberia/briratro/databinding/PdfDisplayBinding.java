/*
 * Gives typed access to the pdf_display layout: a RelativeLayout root holding a PdfView, previous
 * and next ImageViews, a jump-to-page RelativeLayout, an EditText and two TextViews. The inflate
 * overloads inflate the layout unattached, add it to the parent only when attachToParent is true,
 * and then call bind. bind looks up all seven children in a fixed order and returns a binding only
 * if every one is found. Otherwise it throws a NullPointerException for the first missing ID.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briratro.client.ui.workorder.attachments.pdf.PdfView;
import com.priberia.briratro.R;

public final class PdfDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerJumpPagePdf;

  /**
   * This is declared as PdfView, so the view with display_page_pdf must be that class or a
   * subclass for the assignment in bind to hold.
   */
  @NonNull
  public final PdfView displayPagePdf;

  @NonNull
  public final RelativeLayout layoutJumpPagePdf;

  @NonNull
  public final ImageView nextPagePdf;

  @NonNull
  public final ImageView previousPagePdf;

  @NonNull
  public final EditText toJumpPagePdf;

  @NonNull
  public final TextView totalJumpPagePdf;

  private PdfDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView centerJumpPagePdf, @NonNull PdfView displayPagePdf,
      @NonNull RelativeLayout layoutJumpPagePdf, @NonNull ImageView nextPagePdf,
      @NonNull ImageView previousPagePdf, @NonNull EditText toJumpPagePdf,
      @NonNull TextView totalJumpPagePdf) {
    this.rootView = rootView;
    this.centerJumpPagePdf = centerJumpPagePdf;
    this.displayPagePdf = displayPagePdf;
    this.layoutJumpPagePdf = layoutJumpPagePdf;
    this.nextPagePdf = nextPagePdf;
    this.previousPagePdf = previousPagePdf;
    this.toJumpPagePdf = toJumpPagePdf;
    this.totalJumpPagePdf = totalJumpPagePdf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the layout params from the file's root are not applied,
    // and the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the RelativeLayout root rather than the parent,
    // which the later cast relies on.
    View root = inflater.inflate(R.layout.pdf_display, parent, false);
    // Requesting attachment requires a non-null parent, since parent is used without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfDisplayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Each failed lookup breaks out of the block with id set to the ID being searched. For
    // example, if to_jump_page_pdf is absent, the first five checks pass, the sixth breaks out,
    // and total_jump_page_pdf is never looked up.
    missingId: {
      id = R.id.center_jump_page_pdf;
      TextView centerJumpPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (centerJumpPagePdf == null) {
        break missingId;
      }

      id = R.id.display_page_pdf;
      PdfView displayPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (displayPagePdf == null) {
        break missingId;
      }

      id = R.id.layout_jump_page_pdf;
      // layout_jump_page_pdf is a child RelativeLayout inside the root, not the root itself.
      RelativeLayout layoutJumpPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (layoutJumpPagePdf == null) {
        break missingId;
      }

      id = R.id.next_page_pdf;
      ImageView nextPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (nextPagePdf == null) {
        break missingId;
      }

      id = R.id.previous_page_pdf;
      ImageView previousPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (previousPagePdf == null) {
        break missingId;
      }

      id = R.id.to_jump_page_pdf;
      EditText toJumpPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (toJumpPagePdf == null) {
        break missingId;
      }

      id = R.id.total_jump_page_pdf;
      TextView totalJumpPagePdf = ViewBindings.findChildViewById(rootView, id);
      if (totalJumpPagePdf == null) {
        break missingId;
      }

      // The root passed in must itself be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new PdfDisplayBinding((RelativeLayout) rootView, centerJumpPagePdf, displayPagePdf,
          layoutJumpPagePdf, nextPagePdf, previousPagePdf, toJumpPagePdf, totalJumpPagePdf);
    }
    // The error message reports the resource name of the one missing ID, not of all missing
    // children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
