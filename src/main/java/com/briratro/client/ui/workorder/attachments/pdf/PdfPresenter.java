/*
 * Owns the PdfRenderer for the attachment passed in the activity's intent and handles the
 * activity's actions: rendering a page, copying the file to a download folder, sharing it and
 * editing its name and description. Each action reads the attachment again from the intent, and
 * its body field holds the local path of the PDF. The renderer, open page and descriptor are
 * shared state. initialize opens them, showPage swaps the single open page, and closePdfRenderer
 * releases all three, after which showPage does nothing until initialize runs again. Edits saved
 * from the description dialog are cached here so later dialogs start from them.
 */
package com.briratro.client.ui.workorder.attachments.pdf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialog;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialogPresenter;
import com.briratro.exception.SDCardNotFoundException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.attachment.File;
import com.briratro.util.BriraTroUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PdfPresenter implements DescriptionDialogPresenter.DescriptionDialogListener
{
  private PdfActivity view;

  private PdfRenderer pdfRenderer;
  /**
   * PdfRenderer allows one open page at a time, so this page is closed before another is opened
   * and before the renderer is closed.
   */
  private PdfRenderer.Page pdfCurrentPage;

  private ParcelFileDescriptor pdfDescriptor;

  /**
   * Name and description last saved through the dialog; both are null until the first save, and
   * after it they override the intent's values.
   */
  private String fileName;
  private String fileDescription;

  public PdfPresenter(PdfActivity pdfView) {
    this.view = pdfView;
  }

  public void initialize(int currentPage, TextView totalPages)
  {
    File attachment = this.view.getIntent().getParcelableExtra(File.class.getName());

    String path = attachment.getName();

    // The title prefers the display name passed in the intent over the attachment's own name.
    String attachmentName = this.view.getIntent().getStringExtra("com.briratro.server.model.file.name");
    if (attachmentName != null)
      this.view.setTitle(attachmentName);
    else
      this.view.setTitle(path);

    try {
      // Reopens only when needed, so a resume after a pause rebuilds the renderer while a live one
      // is reused.
      if (isRendererClosed()) {
        String savePath = attachment.getBodyField().getValueAsString();

        this.pdfDescriptor = ParcelFileDescriptor.open(
            new java.io.File(savePath), ParcelFileDescriptor.MODE_READ_ONLY);
        this.pdfRenderer = new PdfRenderer(this.pdfDescriptor);
        
      }
      
      this.showPage(currentPage);
      
      // The total is set after showPage, which has already clamped the page against the same
      // count.
      totalPages.setText(BriraTroUtils.formatInteger(this.pdfRenderer.getPageCount()));
    }
    catch (IOException e) {
      // On an open failure the activity is closed, since every later page action needs the
      // renderer.
      Toast.makeText(view, "Failed to load PDF. ", Toast.LENGTH_LONG).show();
      this.view.finish();
    }
  }

  public synchronized void download() {
    File attachment = this.view.getIntent().getParcelableExtra(File.class.getName());

    String path = attachment.getName();
    String savePath = attachment.getBodyField().getValueAsString();

    try {
      java.io.File src = new java.io.File(savePath);
      java.io.File dest = attachment.getDownloadSavePath();

      // Copies the whole file with a channel transfer. The output stream is opened with append
      // false, so a file already at the destination is overwritten. Both channels close when the
      // block ends.
      try (FileChannel from = new FileInputStream(src).getChannel();
           FileChannel to = new FileOutputStream(dest, false).getChannel()) {
        from.transferTo(0, from.size(), to);
      }

      // The toast names only the destination's parent folder, not its full path.
      String folderName = dest.getParentFile().getName();
      Toast.makeText(view, "Saved " + path + " to " + folderName + " folder", Toast.LENGTH_LONG).show();;
    }
    catch (IOException | SDCardNotFoundException e) {
      Toast.makeText(view, "Failed to download to documents folder.", Toast.LENGTH_LONG).show();
    }
  }

  public void send()
  {
    File attachment = this.view.getIntent().getParcelableExtra(File.class.getName());

    String path = attachment.getName();
    String savePath = attachment.getBodyField().getValueAsString();

    try {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("application/octet-stream");

      java.io.File file = new java.io.File(savePath);

      Uri attachedUri;
      // Below API 24 a file URI is shared directly. From 24 on, file URIs passed to other apps are
      // rejected, so a FileProvider content URI is built with the app's provider authority.
      if (Build.VERSION.SDK_INT < 24) {
        attachedUri = Uri.fromFile(file);
      }
      else {
        String authority = BriraTroUtils.getPathProviderAuthority(this.view);
        attachedUri = FileProvider.getUriForFile(this.view, authority, file);
      }

      shareIntent.putExtra(Intent.EXTRA_STREAM, attachedUri);

      // The chooser lets the user pick the target app; when none is available, the toast below is
      // shown.
      Intent intent = Intent.createChooser(shareIntent, "Send " + path + " via");
      this.view.startActivity(intent);
    }
    catch (ActivityNotFoundException e) {
      Toast.makeText(this.view, "No option available to sent PDF.", Toast.LENGTH_SHORT).show();
    }
  }

  public void closePdfRenderer()
  {
    // The open page goes first, because the renderer refuses to close while a page is open.
    this.closePageSafely();

    if (!this.isRendererClosed()) {
      this.pdfRenderer.close();
      this.pdfRenderer = null;
    }

    // Close errors on the descriptor are ignored, and the field is cleared either way so that
    // initialize opens a fresh one.
    try {
      if (this.pdfDescriptor != null)
        this.pdfDescriptor.close();
    } catch (IOException e) {
    } finally {
      this.pdfDescriptor = null;
    }
  }

  /**
   * Clamps the requested index into the document: with 5 pages, -1 becomes 0 and 7 becomes 4. The
   * page is rendered at its own size onto a new bitmap and passed to the activity with the clamped
   * index.
   */
  public void showPage(int page) {
    if (this.isRendererClosed())
      return;

    int totalPages = this.pdfRenderer.getPageCount();
    if (page < 0) page = 0;
    else if (page >= totalPages) page = totalPages - 1;

    this.closePageSafely();
    this.pdfCurrentPage = this.pdfRenderer.openPage(page);

    // Important: the destination bitmap must have ARGB_8888 config.
    Bitmap bitmap = Bitmap.createBitmap(pdfCurrentPage.getWidth(),
        pdfCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

    // Here, we render the page onto the Bitmap.
    // To render a portion of the page, use the second and third parameter. Pass nulls
    // to get the default result. Pass appropriate bounds to scale.
    bitmap.eraseColor(Color.WHITE);
    // The bitmap is filled white first, so areas the page leaves unpainted do not show as
    // transparent.
    this.pdfCurrentPage.render(bitmap, null, null,
        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

    this.view.switchPage(bitmap, page, totalPages);
  }

  /**
   * A closed renderer throws IllegalStateException from getPageCount, so this probe finds a
   * renderer that was closed even while the field is not null.
   */
  private boolean isRendererClosed() {
    if (this.pdfRenderer == null) {
      return true;
    }

    try {
      this.pdfRenderer.getPageCount();
      return false;
    }
    catch (IllegalStateException e) {
      return true;
    }
  }

  /**
   * Returns true only when a page was open and got closed. An IllegalStateException leaves the
   * field set and returns false.
   */
  private boolean closePageSafely() {
    if (this.pdfCurrentPage != null) {
      try {
        this.pdfCurrentPage.close();
        this.pdfCurrentPage = null;
        return true;
      }
      catch (IllegalStateException e) {
      }
    }

    return false;
  }

  /**
   * Builds the edit dialog from the attachment's table name and database id. It uses the cached
   * name and description once a save has happened, so the dialog shows the latest edit rather than
   * the intent's original values.
   */
  public DescriptionDialog createDescriptionDialog()
  {
    File themeFile = this.view.getIntent().getParcelableExtra(File.class.getName());

    JBBTableDescriptor fileSourceTable = themeFile.getTabledesc();
    String dbId = themeFile.getDbId();
    String name = themeFile.getName();

    String tableName = fileSourceTable.getName();
    String realName = this.fileName == null ? name : this.fileName;
    JBBField descriptionField = themeFile.getDescriptionField();
    String description = descriptionField != null ? descriptionField.getValueAsString() : null;
    description = this.fileDescription != null ? this.fileDescription : description;

    return DescriptionDialogPresenter.createDialog(tableName, dbId, realName, description,
              "Save", false, false, null);
  }

  @Override
  public void onSave(String name, String description, DialogFragment dialog)
  {
    Bundle args = dialog.getArguments();
    // Without arguments the dialog stays open and nothing is saved.
    if (args != null)
    {
      this.view.setTitle(name);

      String dbId = args.getString("com.briratro.server.model.file.dbid");
      // Falls back to the Attachment table when the dialog carries no table name.
      String tableName = args.getString("com.briratro.server.model.file.table.name", "Attachment");
      JBBTableDescriptor table = JBBTableDescriptorFactory.findJBBTableDescriptor(tableName);
      UpdatePersistableData update = new UpdatePersistableData(table, "_id = ?", new String[] {dbId});
      update.values.put("Description", description);
      // The new name goes into a Name column if the table has one, else into Title, else it is not
      // stored; the description is always written.
      if (table.getFieldDesc("Name") != null)
        update.values.put("Name", name);
      else if (table.getFieldDesc("Title") != null)
        update.values.put("Title", name);

      // The row update runs on an async task, and the cached values below are set at once without
      // waiting for it to finish.
      new UpdatePersistAsyncTask(this.view, null).execute(update);

      this.fileName = name;
      this.fileDescription = description;

      dialog.dismiss();
    }
  }

}
