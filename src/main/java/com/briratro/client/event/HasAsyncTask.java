/*
 * Contract for work that queues database operations onto a shared task builder.
 */
package com.briratro.client.event;

import com.briratro.server.database.DatabaseTask;

public interface HasAsyncTask {

    public void execute(DatabaseTask.Builder builder) throws Exception;

}
