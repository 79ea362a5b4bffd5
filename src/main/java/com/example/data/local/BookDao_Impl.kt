/*
 * Stores and reads BookEntity rows in the books table through a RoomDatabase handed in at
 * construction. The two adapters hold the SQL and the field binding for insert and delete by
 * entity, while the id delete and the delete of all rows prepare their own statements. Every write
 * runs through performSuspending as a non-read-only transaction. getAllBooks returns a Flow that
 * runs its query again whenever Room marks the books table as changed, so these writes reach its
 * collectors as a fresh list. Each statement prepared in this class is closed in a finally block,
 * even when a step throws.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.BookEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class BookDao_Impl(
  __db: RoomDatabase,
) : BookDao {
  /**
   * Set once in init and shared by every method; the adapters get their connection per call and
   * never hold the database.
   */
  private val __db: RoomDatabase

  /**
   * book_id is AUTOINCREMENT: a book built with the default 0 is bound as NULL so SQLite assigns
   * the next id.
   */
  private val __insertAdapterOfBookEntity: EntityInsertAdapter<BookEntity> =
      object : EntityInsertAdapter<BookEntity>() {
        // OR REPLACE means an insert whose id matches an existing row replaces that row rather
        // than failing.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `books` (`book_id`,`title`,`author`,`category`,`description`,`pdf_url`,`cover_image_url`,`page_count`,`file_size_mb`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

        // Placeholder numbers follow the column list above, so a column added to the query needs
        // its bind at the same position.
        protected override fun bind(statement: SQLiteStatement, entity: BookEntity) {
          statement.bindLong(1, entity.book_id)
          statement.bindText(2, entity.title)
          statement.bindText(3, entity.author)
          statement.bindText(4, entity.category)
          statement.bindText(5, entity.description)
          statement.bindText(6, entity.pdf_url)
          statement.bindText(7, entity.cover_image_url)
          statement.bindLong(8, entity.page_count.toLong())
          statement.bindText(9, entity.file_size_mb)
          statement.bindLong(10, entity.created_at)
        }
      }

  /**
   * Matches rows by book_id alone, so only the id of the passed entity matters.
   */
  private val __deleteAdapterOfBookEntity: EntityDeleteOrUpdateAdapter<BookEntity> =
      object : EntityDeleteOrUpdateAdapter<BookEntity>() {
        // A book with no matching row deletes nothing and raises no error.
        protected override fun createQuery(): String = "DELETE FROM `books` WHERE `book_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: BookEntity) {
          statement.bindLong(1, entity.book_id)
        }
      }

  init {
    this.__db = __db
  }

  /**
   * insertAndReturnId gives the row id SQLite used; for a book passed with id 0 that is the newly
   * assigned id, which the caller needs to refer to the saved row.
   */
  public override suspend fun insertBook(book: BookEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfBookEntity.insertAndReturnId(_connection, book)
    _result
  }

  /**
   * The count of deleted rows from handle is dropped, so a caller cannot tell whether a row
   * matched.
   */
  public override suspend fun deleteBook(book: BookEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBookEntity.handle(_connection, book)
  }

  /**
   * Newest created_at comes first; rows with equal created_at have no defined order between them.
   */
  public override fun getAllBooks(): Flow<List<BookEntity>> {
    val _sql: String = "SELECT * FROM books ORDER BY created_at DESC"
    // The false argument runs the query outside a transaction; arrayOf("books") is the table whose
    // changes trigger a new emission.
    return createFlow(__db, false, arrayOf("books")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run of the query, before the loop, and a
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "book_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPdfUrl: Int = getColumnIndexOrThrow(_stmt, "pdf_url")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
        val _columnIndexOfPageCount: Int = getColumnIndexOrThrow(_stmt, "page_count")
        val _columnIndexOfFileSizeMb: Int = getColumnIndexOrThrow(_stmt, "file_size_mb")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<BookEntity> = mutableListOf()
        // Each step advances to the next row; an empty table gives an empty list, not null.
        while (_stmt.step()) {
          val _item: BookEntity
          val _tmpBook_id: Long
          _tmpBook_id = _stmt.getLong(_columnIndexOfBookId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAuthor: String
          _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPdf_url: String
          _tmpPdf_url = _stmt.getText(_columnIndexOfPdfUrl)
          val _tmpCover_image_url: String
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
          val _tmpPage_count: Int
          // page_count is read as a 64-bit value and narrowed with toInt, matching the Int field
          // it was bound from.
          _tmpPage_count = _stmt.getLong(_columnIndexOfPageCount).toInt()
          val _tmpFile_size_mb: String
          _tmpFile_size_mb = _stmt.getText(_columnIndexOfFileSizeMb)
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = BookEntity(_tmpBook_id,_tmpTitle,_tmpAuthor,_tmpCategory,_tmpDescription,_tmpPdf_url,_tmpCover_image_url,_tmpPage_count,_tmpFile_size_mb,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id without loading the entity first; an id with no row leaves the table unchanged.
   */
  public override suspend fun deleteBookById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM books WHERE book_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears every book in one statement, and a collector of getAllBooks then gets an empty list.
   */
  public override suspend fun deleteAllBooks(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM books"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every field binds as text or a long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
