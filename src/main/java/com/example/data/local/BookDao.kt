/*
 * Declares Room queries over the books table: a live list newest first, a single insert or
 * replace, and deletes by entity, by id or of every row.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.BookEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BookDao {
    /**
     * The returned Flow emits the current list and emits again whenever the books table changes.
     */
    @Query("SELECT * FROM books ORDER BY created_at DESC")
    fun getAllBooks(): Flow<List<BookEntity>>

    /**
     * A book whose primary key already exists replaces the old row; the returned Long is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBook(book: BookEntity): Long

    @Delete
    suspend fun deleteBook(book: BookEntity)

    /**
     * Deleting an id that has no row changes nothing and does not throw.
     */
    @Query("DELETE FROM books WHERE book_id = :id")
    suspend fun deleteBookById(id: Long)

    @Query("DELETE FROM books")
    suspend fun deleteAllBooks()
}
