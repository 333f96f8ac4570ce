/*
 * Creates and stores the local record for a newly captured media file tied to a parent record. It
 * picks one of three storage forms: a ContentDocument with a ContentDocumentLink (offline), a
 * Document (cloud), or an Attachment. The storage form is decided from the profile and the parent
 * type. The type code then sets the title prefix, extension and, for Attachment, the file name and
 * MIME type. The record is then asked for its media path, the file size is measured, the rows are
 * inserted, and an analytics event is logged. Any failure is reported through addError, and null
 * is returned.
 */
package com.briratro.client.asynctask.attachment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLink;
import com.briratro.util.DateUtil;
import com.briratro.util.ProfileLineItemChecker;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.io.UnsupportedEncodingException;

public class CreateAttachmentTask extends CompleteTask<Void, File> {
  private String parentId;
  private String parentType;
  private int type;
  private final FirebaseCrashlytics crashlytics;

  public CreateAttachmentTask(Context context, String parentId, String parentType, int type,
                              TaskCompleteListener<File> onComplete) {
    super(context, onComplete);
    this.parentType = parentType;
    this.parentId = parentId;
    this.type = type;
    crashlytics = FirebaseCrashlytics.getInstance();
  }

  @Override
  protected File doInBackground(Void...params) {
    File file;
    String name = null;
    String extension = null;
    String title = null;
    String localMediaRef = null;
    double sizeInKb;

    //Using ContentDocument for offline
    boolean mCanSaveOffline;

    //using Document for save cloud mode
    boolean mCanSaveToCloud;

    // The bundle collects the media type and size for the file_create analytics event.
    final Bundle bundle = new Bundle();

    FieldPermissionSupport mSupportService = FieldPermissionSupport.getFieldPermissionSupportService();

    ProfileLineItemChecker profileLineItemChecker = new ProfileLineItemChecker();
    mCanSaveToCloud = profileLineItemChecker.canUploadToCloud(context);
    // Every new record is saved with IsModified true. The asset-form queries derive
    // Attachment_Synced from "Id IS NULL OR IsModified".
    Boolean isModified = true;

    // Offline storage is allowed for three parent types, when the profile line item flag is
    // stored, or when the ContentVersion add visibility equals 6.
    if(parentType.equals("Asset_Form") || parentType.equals("Service_Detail") || parentType.equals("Detail_Instance") || checkIfProfileLineItemObjectExists() || mSupportService.getVisibility(context, "ContentVersion", "_ADD_", 0) == 6){
      mCanSaveOffline = true;
    }else{
      mCanSaveOffline = false;
    }

    // The timestamp keeps titles distinct per second, giving titles such as IMG_ followed by the
    // date and time joined by an underscore.
    String timeStamp = DateUtil.format("yyyyMMdd_HHmmss", null, null);

    // Code 100 gives an image, 101 a receipt image, 200 a video and 300 audio. Any other code
    // leaves title and extension null.
    switch(this.type) {
      case 100:
      case 101: {
        if(this.type == 101) {
          title = "RECEIPT_"+timeStamp;
          bundle.putString("type", "receipt");
        } else {
          title = "IMG_"+timeStamp;
          bundle.putString("type", "image");
        }

        // Name and MIME type are set only in the Attachment case, because only that branch writes
        // them.
        if(mCanSaveOffline || mCanSaveToCloud){
          extension = "jpg";
        }else{
          extension = "jpg";
          name = title+".jpg";
          localMediaRef = "image/jpg";
        }
        break;
      }
      case 300: {
        title = "AUD_"+timeStamp;
        bundle.putString("type", "audio");

        if(mCanSaveOffline || mCanSaveToCloud){
          extension = "wav";
        }
        else {
          extension = "wav";
          localMediaRef = "audio/x-wav";
          name = title+".wav";
        }
        break;
      }
      case 200: {
        title = "VID_"+timeStamp;
        bundle.putString("type", "video");

        if(mCanSaveOffline || mCanSaveToCloud){
          extension = "mp4";
        }else{
          extension = "mp4";
          localMediaRef = "video/mp4";
          name = title+".mp4";
        }
        break;
      }
    }

    //using ContentDocumentLink for Offline mode
    if(mCanSaveOffline && ! mCanSaveToCloud) {
      ContentDocument contentDocument = (ContentDocument) JBBTableDescriptorFactory.getContentDocumentTableDescription().createObject();
      contentDocument.setFieldValue("Title", title);
      contentDocument.setFieldValue("FileExtension", extension);
      contentDocument.addAliasedValue("LinkedEntityId", parentId);
      contentDocument.setFieldValue("ParentType", parentType);
      file = contentDocument;
    }else if(mCanSaveToCloud){
      //using Document if Cloud Mode is enabled
      File cloudDocument = (File) JBBTableDescriptorFactory.getDocumentTableDescription().createObject();
      cloudDocument.setFieldValue("title", title);
      // Document stores the extension with a leading dot (".jpg"), while ContentDocument stores it
      // bare ("jpg").
      cloudDocument.setFieldValue("fileExtension", "."+extension);
      cloudDocument.setFieldValue("objectId", parentId);
      if(parentType.equals("Asset_Form")){
        // Example: "Asset_Form" becomes "SEASS__Asset_Form__c", "Expense" becomes
        // "SEEXP__Expense__c", and "Service_Detail" becomes "jbbfc__Service_Detail__c".
        cloudDocument.setFieldValue("objectType", "SEASS__"+parentType+"__c");
      }else if(parentType.equals("Expense")){
        cloudDocument.setFieldValue("objectType", "SEEXP__"+parentType+"__c");
      }else{
        cloudDocument.setFieldValue("objectType", "jbbfc__"+parentType+"__c");
      }
      file = cloudDocument;
    }else{
      //using Attachment for Online mode
      File attachment = (File) JBBTableDescriptorFactory.getAttachmentTableDescriptor().createObject();
      attachment.setFieldValue("Name", name);
      attachment.setFieldValue("ContentType", localMediaRef);
      attachment.setFieldValue("ParentId", parentId);
      attachment.setFieldValue("ParentType", parentType);
      file = attachment;
    }

    try {

      // The path comes from the object built above, so this must follow the branch that chose the
      // storage form.
      java.io.File mediaFile = file.getNotesSavePath(context);
      String mediaFileRef = mediaFile.getPath();
      // The size is measured in kilobytes as a double; for example, 3072 bytes gives 3.0.
      sizeInKb = ((double) mediaFile.length()/1024);

      if(mCanSaveOffline && ! mCanSaveToCloud) {
        file.setFieldValue("VersionData", mediaFileRef);
        file.setFieldValue("ContentSize", sizeInKb);
        file.setFieldValue("IsModified", isModified);
        // The ContentDocument is inserted first because the link row needs its new dbId, which is
        // stored as a String.
        String contentDocumentDbId = String.valueOf(DatabaseTask.executeSingleInsertPersistableData(context, file).dbId);
        file.setDbId(contentDocumentDbId);

        ContentDocumentLink contentDocumentLink = (ContentDocumentLink) JBBTableDescriptorFactory.getContentDocumentLinkTableDescription().createObject();
        contentDocumentLink.setFieldValue("LinkedEntityId", parentId);
        contentDocumentLink.setFieldValue("ContentDocumentId", contentDocumentDbId);
        DatabaseTask.executeSingleInsertPersistableData(context, contentDocumentLink);
      }else if(mCanSaveToCloud){
        file.setFieldValue("data", mediaFileRef);
        file.setFieldValue("Size", sizeInKb);
        file.setFieldValue("IsModified", isModified);
        file.setDbId(DatabaseTask.executeSingleInsertPersistableData(context, file).dbId.longValue());
      } else {
        file.setFieldValue("Body", mediaFileRef);
        file.setFieldValue("Size", sizeInKb);
        file.setFieldValue("IsModified", isModified);
        file.setDbId(DatabaseTask.executeSingleInsertPersistableData(context, file).dbId.longValue());
      }

      //Flush stat to Firebase
      bundle.putDouble("size", sizeInKb);
      mFirebaseAnalytics.logEvent("file_create", bundle);

    } catch(UnsupportedEncodingException e) {
      crashlytics.recordException(e);
      String message;
      // Only an encoding failure is recorded to Crashlytics and replaced by a short receipt or
      // attachment message. Any other exception is passed to addError unchanged.
      if(this.type == 101) {
        message = "Failed to save "+"receipt.";
      } else {
        message = "Failed to save "+"attachment.";
      }
      addError(new Exception(message));
      return null;
    } catch(Exception e) {
      addError(e);
      return null;
    }

    return file;
  }

  /**
   * Reads a boolean from private shared preferences. It defaults to false when the key was never
   * stored.
   */
  private boolean checkIfProfileLineItemObjectExists() {
    SharedPreferences profileLineItemPreference = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
    return profileLineItemPreference.getBoolean("com.briratro.server.model.user.profilelineitem", false);
  }
}
