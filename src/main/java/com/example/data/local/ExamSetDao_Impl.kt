/*
 * Persists and reads exam set rows in the exam_sets table through Room's SQLite driver API. Writes
 * go through one insert adapter that binds the seven entity fields in column order. Reads prepare
 * a statement, resolve column indexes by name, step through the rows and rebuild entities from
 * them. Every query and write runs inside a Room helper that supplies the connection, and each
 * statement prepared here is closed in a finally block.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ExamSetEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ExamSetDao_Impl(
  __db: RoomDatabase,
) : ExamSetDao {
  private val __db: RoomDatabase

  /**
   * Both insert methods share this adapter. Because the SQL uses INSERT OR REPLACE, an entity
   * whose key clashes with an existing row replaces that row instead of failing.
   */
  private val __insertAdapterOfExamSetEntity: EntityInsertAdapter<ExamSetEntity> =
      object : EntityInsertAdapter<ExamSetEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `exam_sets` (`set_id`,`title`,`category`,`duration_minutes`,`total_questions`,`passing_percentage`,`description`) VALUES (?,?,?,?,?,?,?)"

        // Placeholder positions are one-based and must match the column list in createQuery, so
        // set_id goes to 1 and description to 7. The three Int fields are widened to Long for
        // bindLong.
        protected override fun bind(statement: SQLiteStatement, entity: ExamSetEntity) {
          statement.bindText(1, entity.set_id)
          statement.bindText(2, entity.title)
          statement.bindText(3, entity.category)
          statement.bindLong(4, entity.duration_minutes.toLong())
          statement.bindLong(5, entity.total_questions.toLong())
          statement.bindLong(6, entity.passing_percentage.toLong())
          statement.bindText(7, entity.description)
        }
      }



  init {
    this.__db = __db
  }

  /**
   * The flags ask for a writable connection inside a transaction.
   */
  public override suspend fun insertExamSet(examSet: ExamSetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamSetEntity.insert(_connection, examSet)
  }

  /**
   * The whole list is written in one transaction, so a failure partway leaves none of the rows
   * written. An empty list writes nothing.
   */
  public override suspend fun insertExamSets(examSets: List<ExamSetEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamSetEntity.insert(_connection, examSets)
  }

  public override fun getAllExamSets(): Flow<List<ExamSetEntity>> {
    val _sql: String = "SELECT * FROM exam_sets ORDER BY category ASC, title ASC"
    // createFlow re-runs the block and emits a fresh list whenever Room reports a change to
    // exam_sets, so collectors see inserts and deletes without querying again. The false flag
    // means the read is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("exam_sets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up once, before the row loop. A missing column throws instead of
        // reading the wrong field.
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "duration_minutes")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "total_questions")
        val _columnIndexOfPassingPercentage: Int = getColumnIndexOrThrow(_stmt, "passing_percentage")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<ExamSetEntity> = mutableListOf()
        // An empty table yields an empty list.
        while (_stmt.step()) {
          val _item: ExamSetEntity
          val _tmpSet_id: String
          _tmpSet_id = _stmt.getText(_columnIndexOfSetId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDuration_minutes: Int
          // Integer columns are read as Long and narrowed with toInt to fit the entity's Int
          // fields.
          _tmpDuration_minutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpTotal_questions: Int
          _tmpTotal_questions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPassing_percentage: Int
          _tmpPassing_percentage = _stmt.getLong(_columnIndexOfPassingPercentage).toInt()
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = ExamSetEntity(_tmpSet_id,_tmpTitle,_tmpCategory,_tmpDuration_minutes,_tmpTotal_questions,_tmpPassing_percentage,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getExamSetById(setId: String): ExamSetEntity? {
    val _sql: String = "SELECT * FROM exam_sets WHERE set_id = ? LIMIT 1"
    // The connection is opened read-only and outside a transaction, since the block runs a single
    // SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Index 1 is the single ? placeholder in the WHERE clause.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, setId)
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "duration_minutes")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "total_questions")
        val _columnIndexOfPassingPercentage: Int = getColumnIndexOrThrow(_stmt, "passing_percentage")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: ExamSetEntity?
        if (_stmt.step()) {
          val _tmpSet_id: String
          _tmpSet_id = _stmt.getText(_columnIndexOfSetId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDuration_minutes: Int
          _tmpDuration_minutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpTotal_questions: Int
          _tmpTotal_questions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPassing_percentage: Int
          _tmpPassing_percentage = _stmt.getLong(_columnIndexOfPassingPercentage).toInt()
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _result = ExamSetEntity(_tmpSet_id,_tmpTitle,_tmpCategory,_tmpDuration_minutes,_tmpTotal_questions,_tmpPassing_percentage,_tmpDescription)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id with no matching row changes nothing and raises no error.
   */
  public override suspend fun deleteExamSet(setId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM exam_sets WHERE set_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, setId)
      // Stepping once executes the DELETE. The return value is not needed because a DELETE yields
      // no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps to a text or integer field without a type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
