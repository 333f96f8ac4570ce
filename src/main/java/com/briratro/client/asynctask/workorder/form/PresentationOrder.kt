package com.briratro.client.asynctask.workorder.form

/**
 * Enum for the Presentation_Order values used to select Work Order Forms.
 *
 * @property [queryVal] The [String] val the Presentation Order takes
 *  when querying the DB with it.
 * @property [displayVal] The [String] val the Presentation Order is
 *  displayed as.
 */
enum class PresentationOrder(val queryVal: String, val displayVal: String)
{
    /**
     * Forms that should be displayed BEFORE the Job.
     */
    PRE_JOB("Pre Job", "Pre-Job"),

    /**
     * Forms that should be displayed AFTER the Job.
     */
    POST_JOB("Post Job", "Post-Job"),

    /**
     * Forms that should be displayed on the Job.
     */
    ON_JOB("On Job", "On-Job")
}
