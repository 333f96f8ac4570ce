/*
 * Wraps one sync of expense-to-work-order associations for a fixed work order in a no-argument
 * function to invoke later.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.expense.ExpenseWorkOrderAssociationSync

internal class ExpenseWorkOrderAssociationPush(
    private val expenseWorkorderAssocSync: ExpenseWorkOrderAssociationSync,
    private val workorderId: String
) : () -> Unit {
    override fun invoke() = expenseWorkorderAssocSync.sync(workorderId)
}
