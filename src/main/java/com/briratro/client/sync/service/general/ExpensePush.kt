/*
 * Wraps one expense sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.expense.ExpenseSync

internal class ExpensePush(private val expenseSync: ExpenseSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = expenseSync.sync(workorderId)
}
