/*
 * Makes sure the local file behind one File record is available, fetching it from the server when
 * needed. It first checks whether the stored body path exists on disk or resolves through a
 * ContentResolver. A missing file with no server id causes the local row to be deleted. A missing
 * file that has a server id, or a record with no body field, leads to a server fetch by the
 * record's retrieve condition. On a successful fetch the body is copied into the file, written to
 * disk and queued as a row update. Queued deletes or updates run in one DatabaseTask at the end,
 * and the returned File is null whenever its row was deleted.
 */
package com.briratro.client.asynctask.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.File;

import java.util.Collection;

public class RetrieveMediaTask extends CompleteTask<File, File> {

	public RetrieveMediaTask( Context theContext, TaskCompleteListener<File> listener )
	{
		super( theContext, listener );
	}

	@Override
	public File doInBackground( File... theParams )
	{
		DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
		File file = theParams[0];
		JBBTableDescriptor tableDesc = file.getTabledesc();
		JBBTableDescriptor retrieveTableDesc = file.getRetrieveTableDesc();
		String dbID = file.getDbId();
		String id = file.getId();
		JBBField bodyField = file.getBodyField();

		// Check whether the local file still exists
		if( bodyField != null )
		{
				// The stored value may be a plain filesystem path or a content URI string; the
				// ContentResolver check below handles the URI case.
				String thePath = bodyField.getValueAsString();
				boolean fileFound = new java.io.File( thePath ).exists();

				if( !fileFound )
				{
					//We want to use a ContentResolver to check for content file Uri's
					Uri contentURI = Uri.parse( thePath );
					Cursor cursor = null;

					try
					{
						ContentResolver contentResolver = context.getContentResolver();

						cursor = contentResolver.query( contentURI, null, null, null, null );

						if( cursor != null )
						{
							// moveToFirst returns true only if the query returned at least one
							// row, which is taken to mean the content exists.
							fileFound = cursor.moveToFirst();
						}
					}
					finally
					{
						if( cursor != null )
						{
							// Closing in the finally block releases the cursor even if the query
							// or moveToFirst throws.
							cursor.close();
						}
					}
				}

				if( !fileFound )
				{
					// Without a server id the record cannot be fetched again, so drop it
					if( id == null )
					{
						// Because id is null here, the fetch branch below is skipped, so the
						// nulled file is not dereferenced there.
						taskBuilder.addDelete( tableDesc, "_id = ?", dbID );
						file = null;
					}
					else
					{
						// Clearing bodyField sends a record that still has a server id into the
						// fetch branch below.
						bodyField = null;
					}
				}
		}

		// This branch is also taken when the record had no body field at all, not only when its
		// file went missing.
		if( id != null && bodyField == null )
		{
			//Fetch the record from the server and update the file on disk and in the database.
			String asmRetrieveWhere = file.getRetrieveWhere();

			RootFetch fetch = new RootFetch( context, retrieveTableDesc, true );
			fetch.addDirectWhere( null, asmRetrieveWhere );

			JBBFetchRequest jbbFetchRequest = JBBFetchRequest.getFetchRequest( context );
			try
			{
				jbbFetchRequest.fetch( false, false, new JBBFetch[]{ new JBBFetch( context, retrieveTableDesc, fetch ) } );

				Collection<JBBObject> results = fetch.getResultObjects();

				if( results.isEmpty() )
				{
					// When the server returns nothing, the local row is removed and null is
					// returned to the listener.
					taskBuilder.addDelete( tableDesc, "_id = ?", dbID );
					file = null;
				}
				else
				{
					String fileSizeField = file.getSizeFieldName();
					String bodyFiledName = file.getBodyFieldName();
					JBBObject retobj = results.iterator().next();

					// For document results the fetch may return several objects, so the one whose
					// Id equals this file's id is used, with the last match winning; otherwise the
					// first result is used as-is.
					if( retobj.getTabledesc().equals( JBBTableDescriptorFactory.getDocumentTableDescription() ) )
					{
						for( JBBObject obj : results )
						{
							if( obj.getId().equals( id ) )
							{
								retobj = obj;
							}
						}
					}

					// Copies only the body field from the fetched object, saves the file under its
					// notes save path, then queues an update of the row whose _id is dbID, passing
					// the file with its size and body field names.
					file.copyFieldFrom( true, retobj, bodyFiledName );
					file.saveToDisk( file.getNotesSavePath( context ) );
					taskBuilder.add(
							new UpdatePersistableData(tableDesc,
										true,
										"_id = ?", new String[]{ dbID } ),
										file,
										fileSizeField,
										bodyFiledName );


				}
			}
			catch( Exception e )
			{
				// The error is recorded but the file is still returned; anything already queued on
				// the builder still runs below.
				addError( e );
			}
		}

		// Runs the delete or update queued above, if any, after all file-system work has finished.
		taskBuilder.buildAndExecute( context );

		return file;
	}
}
