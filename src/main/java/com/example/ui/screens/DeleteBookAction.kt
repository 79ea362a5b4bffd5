/*
 * Deferred call that deletes one book by its book_id and fits the () -> Unit type of a stored
 * confirmation action.
 */
package com.example.ui.screens

import com.example.data.model.BookEntity
import com.example.ui.viewmodel.AdminViewModel

internal class DeleteBookAction(
    private val adminViewModel: AdminViewModel,
    private val book: BookEntity
) : Function0<Unit> {
    override fun invoke() {
        adminViewModel.deleteBook(book.book_id)
    }
}
