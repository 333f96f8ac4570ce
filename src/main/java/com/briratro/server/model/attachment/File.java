/*
 * Abstract base for stored files. Subclasses map body, size, content type, description, name and
 * linked id to their own fields, and this class uses those mappings to build viewer intents,
 * resolve paths, write content to disk, fill list views and delete files. The body field holds
 * either base64 content, which saveToDisk decodes and then replaces with the saved path, or a path
 * or URI that getFilePath and getFileByteArray resolve. Notes and download paths need mounted
 * external storage and throw SDCardNotFoundException otherwise, while signature paths come from
 * the subclass.
 */
package com.briratro.server.model.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.briratro.client.ui.workorder.attachments.image.ImageActivity;
import com.briratro.client.ui.workorder.attachments.pdf.PdfActivity;
import com.briratro.exception.SDCardNotFoundException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public abstract class File extends ModifiableJBBObject {
    public static final String FILETABLENAME = "com.briratro.server.model.file.table.name";
    public static final String DBID = "com.briratro.server.model.file.dbid";
    public static final String NAME = "com.briratro.server.model.file.name";
    public static final String DESCRIPTION = "com.briratro.server.model.file.description";
    public static final String ACCOUNTFILTER = "Account.Attachment._FILTER_.";

    public abstract JBBField getBodyField ();
    public abstract JBBField getSizeField ();
    public abstract JBBField getContentTypeField ();
    public abstract JBBField getDescriptionField ();
    public abstract String getBodyFieldName ();
    public abstract String getSizeFieldName ();
    public abstract String getName ();
    public abstract String getLinkedId ();
    public abstract String getRetrieveWhere ();
    public abstract JBBTableDescriptor getRetrieveTableDesc ();
    public abstract java.io.File getSignatureSavePath (Context context) throws IOException;

    public Intent createOpenFileIntent (final Context context, final Bundle extras) {
        Intent intent;
        JBBField field = getContentTypeField ();
        String type = null;

        if (field != null) {
            type = field.getValueAsString ();

            // Map the file extension to its MIME type when one is known.
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension (type);

            // An unmapped extension keeps its raw value, which then never equals application/pdf.
            if (mimetype != null) {
                type = mimetype;
            }
        }

        // PdfActivity is chosen only when extras are given and the type is application/pdf. A
        // missing field, null extras or any other type opens ImageActivity. In both cases the file
        // itself is passed as a Parcelable extra under the File class name.
        if ((extras == null) || (type == null) || (! type.equals ("application/pdf"))) {
            intent = new Intent(context, ImageActivity.class);
            if (extras != null) {
                intent.putExtras (extras);
            }
            intent.putExtra (File.class.getName (), this);
        } else {
            intent = new Intent(context, PdfActivity.class);
            intent.putExtras (extras);
            intent.putExtra (File.class.getName (), this);
        }

        return intent;
    }

    public Uri getFilePath (final Context context) {
        JBBField field;
        Uri uri = null;

        field = getBodyField ();
        getName ();

        // Returns null when the subclass has no body field.
        if (field == null) {
            return uri;
        }

        String filename = getBodyField ().getValueAsString ();
        java.io.File file = new java.io.File (filename);

        // A body that names an existing local file is shared through the app's FileProvider
        // authority. Otherwise the text is parsed as a URI.
        if (file.exists ()) {
            uri = FileProvider.getUriForFile (context, BriraTroUtils.getPathProviderAuthority (context), file);
        } else {
            uri = Uri.parse (filename);
        }

        return uri;
    }

    public java.io.File getNotesSavePath (final Context context) throws SDCardNotFoundException, UnsupportedEncodingException {
        String state = Environment.getExternalStorageState ();

        // Fails at once with SDCardNotFoundException unless external storage is mounted.
        if (! state.equals (Environment.MEDIA_MOUNTED)) {
            throw new SDCardNotFoundException ("The SD Card is not mounted.");
        }

        String folderName = getLinkedId ();
        String name = URLEncoder.encode (getName (), "UTF-8");
        java.io.File dir = context.getExternalFilesDir (Environment.DIRECTORY_DCIM);
        java.io.File item = new java.io.File (dir, folderName);

        // Notes are kept in the app-specific DCIM folder, in a subfolder named after the linked
        // id, giving <dcim>/<linkedId>/<encoded name>. mkdirs also creates any missing parent
        // folders.
        item.mkdirs ();

        return new java.io.File (item.getPath (), name);
    }

    public java.io.File getDownloadSavePath () throws SDCardNotFoundException, UnsupportedEncodingException {
        String state = Environment.getExternalStorageState ();

        if (! state.equals (Environment.MEDIA_MOUNTED)) {
            throw new SDCardNotFoundException ("The SD Card is not mounted.");
        }

        String name = URLEncoder.encode (getName (), "UTF-8");
        // Downloads go straight into the shared public Documents folder, with no per-record
        // subfolder, so two files with the same name get the same path.
        java.io.File folder = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOCUMENTS);
        folder.mkdirs();
        return new java.io.File (folder, name);
    }

    public void saveToDisk (java.io.File file) throws IOException {
        final String SIZE = getSizeFieldName ();
        final String BODY = getBodyFieldName ();

        // The body must hold base64 text at this point. Base64.decode throws
        // IllegalArgumentException on malformed input, before the output file is opened.
        byte[] bytes = android.util.Base64.decode (getBodyField ().getValueAsString (), android.util.Base64.DEFAULT);
        // Overwrite file if it exists
        FileOutputStream fos = new FileOutputStream (file, false);

        // finally closes the stream even if the write fails, and the fields below change only
        // after a successful write.
        try {
            fos.write(bytes);
            fos.flush();
        } finally {
            fos.close();
        }

        // Store the size in KB and replace the body with the saved file's path.
        setFieldValue (SIZE, file.length () / 1024.0);
        setFieldValue (BODY, file.getPath ());
    }

    public void displayFileInfo (final Context context, final ImageView kebab, final TextView vname, final TextView vsize, final TextView vdescription, final boolean recording) {
        String name = getName ();
        JBBField fsize = getSizeField ();
        JBBField fdescription = getDescriptionField ();

        vname.setText (name);

        // The kebab menu shows only while recording. INVISIBLE keeps its layout space, so rows
        // stay aligned.
        if (recording) {
            kebab.setVisibility(View.VISIBLE);
        } else {
            kebab.setVisibility(View.INVISIBLE);
        }

        if (fsize == null) {
            vsize.setText (context.getString (R.string.size_unknown_file));
        } else {
            double size = fsize.getValueAsDouble ();

            // The size is shown with two decimals in the default locale, so 3.0 becomes 3.00, or
            // 3,00 in locales that use a comma.
            vsize.setText (context.getString (R.string.size_file, String.format (Locale.getDefault (), "%.2f", size)));
        }

        if (fdescription == null) {
            vdescription.setVisibility (View.GONE);
        } else {
            String description = fdescription.getValueAsString ();

            // An empty description, like a missing description field, hides the view with GONE so
            // it takes no space.
            if (description.isEmpty ()) {
                vdescription.setVisibility (View.GONE);
            } else {
                vdescription.setVisibility (View.VISIBLE);
                vdescription.setText (context.getString(R.string.description_file, description));
            }
        }
    }

    public void delete (final Context context) {
        java.io.File file = null;
        JBBField field = getBodyField ();

        // Without a body field no path is stored, so the signature path is tried first and the
        // notes path only if that delete fails. Errors from either path lookup are ignored.
        if (field == null) {
            try {
                boolean deleted = false;
                file = getSignatureSavePath (context);
                if (file != null) {
                    deleted = file.delete ();
                }
                if (!deleted) {
                    file = getNotesSavePath (context);
                    file.delete ();
                }
            } catch (IOException e) {
            } catch (SDCardNotFoundException e) {
            }
        } else {
            String filename = getBodyField ().getValueAsString ();
            file = new java.io.File (filename);
            file.delete();
        }

        if (file != null) {
            // The containing folder is removed as well, but File.delete removes a directory only
            // when it is empty, so a folder that still holds other files stays.
            file.getParentFile ().delete();
        }
    }

    public byte[] getFileByteArray (final ContentResolver contentResolver) throws IOException{
        String filename = getBodyField ().getValueAsString ();
        java.io.File file = new java.io.File (filename);
        byte[] bytes = null;

        // A body that names an existing local file is read directly. Otherwise it is treated as a
        // URI, and a URI with no scheme leaves the result null.
        if (file.exists()) {
            bytes = FileUtils.readFileToByteArray(file);
        } else {
            Uri uri = Uri.parse (filename);
            String type = uri.getScheme ();

            if (type != null) {
                // content URIs are read through an asset file descriptor, which try-with-resources
                // closes together with its stream. Any other scheme goes through openInputStream.
                // Both return null when the resolver yields nothing.
                if (type.equals ("content")) {
                    AssetFileDescriptor descriptor;
                    descriptor = contentResolver.openAssetFileDescriptor (uri, "r");

                    if (descriptor != null) {
                        try (descriptor; InputStream din = descriptor.createInputStream ()) {
                            bytes = IOUtils.toByteArray (din);
                        }
                    }
                } else {
                    InputStream in = contentResolver.openInputStream(uri);

                    if (in != null) {
                        try (in) {
                            bytes = IOUtils.toByteArray (in);
                        }
                    }
                }
            }
        }

        return bytes;
    }

    public File (final JBBTableDescriptor tabledesc) {
        super (tabledesc);
    }

    /**
     * Subclass constructors call this to restore the inherited state from a Parcel.
     */
    protected File (final Parcel in) {
        super (in);
    }
}
