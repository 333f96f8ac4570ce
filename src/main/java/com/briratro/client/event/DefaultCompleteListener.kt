/*
 * Wraps plain callbacks as a TaskCompleteListener, so that onFinish runs last on both success and
 * error.
 */
package com.briratro.client.event

import android.content.Context

internal class DefaultCompleteListener<T> @JvmOverloads constructor(val onFinish: () -> Unit, val onComplete: (T) -> Unit = {}, val onError: (Context, List<Exception>) -> Unit = {_, _ ->}) : TaskCompleteListener<T>() {

    override fun onTaskComplete(result: T) {
        onComplete(result)
        onFinish()
    }

    override fun onTaskError(context: Context, errors: MutableList<Exception>) {
        super.onTaskError(context, errors)
        onError(context, errors)
        onFinish()
    }
}
