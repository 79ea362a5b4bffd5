/*
 * Draws one book as a card row, with a weighted text column on the left and a delete icon button
 * on the right. The column stacks a red PDF icon beside the bold title, then an author and
 * category line, then a page count and file size line, all read straight from the BookEntity
 * fields. Tapping the button passes the book's book_id to adminViewModel.deleteBook. As a
 * ColumnScope extension, it can only be called inside a Column's content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.BookEntity
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.crimsonError
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.AdminViewModel

@Composable
fun ColumnScope.BookCardContent(adminViewModel: AdminViewModel, book: BookEntity) {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight 1f gives this column the width left over after the icon button is measured, so a
        // long title wraps instead of pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Icon(
                    imageVector = Icons.Default.PictureAsPdf,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = crimsonError
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = book.title,
                    color = slateDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Author: ${book.author} • Category: ${book.category}",
                color = slateMuted,
                fontSize = 12.sp
            )
            // Both values appear in their plain string form with no unit added, so a file_size_mb
            // of 2.5 reads "File Size: 2.5".
            Text(
                text = "${book.page_count} Pages • File Size: ${book.file_size_mb}",
                color = RoyalNavy,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        // The outer braces are remember's block and the inner braces are the click lambda. Because
        // it is keyed on the view model and the book, one lambda is kept across recompositions and
        // rebuilt only when either changes, so it never deletes a stale book_id.
        val onDeleteBook = remember(adminViewModel, book) { { adminViewModel.deleteBook(book.book_id) } }
        IconButton(onClick = onDeleteBook) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Delete Book",
                tint = crimsonError
            )
        }
    }
}
