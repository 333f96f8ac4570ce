/*
 * Shows a PDF attachment one page at a time, with previous and next buttons, a page-number field
 * for jumping and a menu for editing the description, signing, downloading and sending. Rendering
 * and file work go to PdfPresenter, which calls back into switchPage with each rendered bitmap.
 * currentPage is only changed there, so it always matches the page on screen. The page index
 * survives recreation through the saved state. The renderer is opened in onResume and closed in
 * onPause, so it is only held while the activity is in the foreground.
 */
package com.briratro.client.ui.workorder.attachments.pdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialog;
import com.briratro.client.ui.workorder.attachments.signature.SignatureActivity;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public class PdfActivity extends BriraTroActionBarActivity
    implements View.OnClickListener, TextView.OnEditorActionListener, BriraTroActionBarActivity.HasPresenter
{
  /**
   * Bundle key under which the zero-based current page is saved across recreation.
   */
  public static final String CURRENTPAGE = "com.briratro.client.ui.workorder.attachments.pdf.current.page";

  private ImageView previousView;
  private ImageView nextView;
  private EditText toJumpView;
  private TextView totalJumpView;

  private PdfView pdfView;

  /**
   * Zero-based index of the page on screen; the page field shows this value plus one.
   */
  private int currentPage;

  private PdfPresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pdf_display);

    this.pdfView = (PdfView) this.findViewById(R.id.display_page_pdf);
    this.previousView = (ImageView) this.findViewById(R.id.previous_page_pdf);
    this.nextView = (ImageView) this.findViewById(R.id.next_page_pdf);
    this.toJumpView = (EditText) this.findViewById(R.id.to_jump_page_pdf);
    this.totalJumpView = (TextView) this.findViewById(R.id.total_jump_page_pdf);

    this.previousView.setOnClickListener(this);
    this.nextView.setOnClickListener(this);
    this.toJumpView.setOnEditorActionListener(this);

    // A fresh start opens on the first page, while a recreated activity resumes on the saved page.
    if (savedInstanceState == null) {
      this.currentPage = 0;
    }
    else {
      this.currentPage = savedInstanceState.getInt(PdfActivity.CURRENTPAGE);
    }

    this.presenter = new PdfPresenter(this);

    this.mFirebaseAnalytics.logEvent("pdf_page", null);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume because onPause closes the renderer; initialize reopens it and redraws
    // currentPage.
    this.presenter.initialize(this.currentPage, this.totalJumpView);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);

    savedInstanceState.putInt(PdfActivity.CURRENTPAGE, this.currentPage);
  }


  @Override
  public void onPause()
  {
    super.onPause();

    // Releases the renderer, open page and file descriptor; they are reopened in the next
    // onResume.
    this.presenter.closePdfRenderer();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    this.getMenuInflater().inflate(R.menu.pdf_display_menu, menu);

    // When the intent marks a signature as required, the sign icon is tinted red.
    if (this.getIntent().getBooleanExtra("com.briratro.server.model.workorder.signature.required", false))
    {
      MenuItem menuItem = menu.findItem(R.id.sign_pdf_menu_item);
      SignatureActivity.tintMenuIcon(this, menuItem, R.color.red);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.edit_pdf_menu_item) {
      DescriptionDialog dialog = this.presenter.createDescriptionDialog();
      if (dialog != null)
        dialog.show(this.getSupportFragmentManager(),
            "com.briratro.client.ui.workorder.attachments.descriptionView.dialog");
    }

    if (id == R.id.sign_pdf_menu_item) {
      Intent receivedData = this.getIntent();

      Intent signatureIntent = new Intent(this, SignatureActivity.class);
      // The signature screen receives every extra this activity was started with, including the
      // attachment.
      signatureIntent.putExtras(receivedData);

      this.startActivity(signatureIntent);
    }
    else if (id == R.id.download_pdf_menu_item) {
      this.presenter.download();
    }
    else if (id == R.id.send_pdf_menu_item) {
      this.presenter.send();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();

    // The presenter clamps the index, so a step past the first or last page just re-renders the
    // edge page.
    if (id == R.id.previous_page_pdf) {
      this.presenter.showPage(this.currentPage - 1);
    }
    else if (id == R.id.next_page_pdf) {
      this.presenter.showPage(this.currentPage + 1);
    }
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
  {
    // A hardware Enter arrives as a key-down and then a key-up. The down is consumed here so that
    // the jump runs only once, on the later event that the next test accepts.
    if (actionId == EditorInfo.IME_NULL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
      // input with hardware keyboard
      return true;

    if ((actionId == EditorInfo.IME_NULL && keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        || (actionId == EditorInfo.IME_ACTION_DONE))
    {
      int toJump;
      try {
        // The field is one-based, so typing 3 gives index 2; out-of-range values are clamped by
        // the presenter.
        toJump = Integer.parseInt(view.getText().toString()) - 1;
      }
      catch (NumberFormatException e) {
        // not a number: stay on the current page
        toJump = this.currentPage;
      }
      // Skips re-rendering when the number names the page already shown.
      if (toJump != this.currentPage)
        this.presenter.showPage(toJump);
      view.clearFocus();
      View currentFocus = this.getCurrentFocus();
      // Falls back to a new View when nothing holds focus, so getWindowToken is never called on
      // null.
      if (currentFocus == null) currentFocus = new View(this);
      InputMethodManager imm = (InputMethodManager) this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
      return true;
    }

    return false;
  }

  /**
   * Called by the presenter after rendering, with nextPage zero-based and already clamped. With 3
   * pages, index 0 disables previous and enables next because 1 < 3. Index 2 enables previous and
   * disables next because 3 < 3 is false. The field shows 1 and 3 in these cases.
   */
  public void switchPage(Bitmap page, int nextPage, int totalPages)
  {
    this.pdfView.setBitmap(page);
    this.previousView.setEnabled(nextPage != 0);
    this.nextView.setEnabled(nextPage + 1 < totalPages);

    String currentPage = BriraTroUtils.formatInteger(nextPage + 1);
    this.toJumpView.setText(currentPage);

    this.currentPage = nextPage;
  }

  /**
   * Gives the base activity the presenter through HasPresenter.
   */
  @Override
  public PdfPresenter getPresenter()
  {
    return this.presenter;
  }
}
