/*
 * Implements the exam attempt DAO against Room's SQLiteStatement API. One insert adapter binds an
 * entity's nine fields to the nine placeholders of an INSERT OR REPLACE statement; the two queries
 * prepare their SQL, bind the argument, resolve each column index by name, then read rows back
 * into ExamAttemptEntity objects. Booleans travel as 0 or 1 integers and Int fields as SQLite
 * longs. Each prepared statement is closed in a finally block, and the column order in the insert
 * must match the bind indexes 1 to 9.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ExamAttemptEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
class ExamAttemptDao_Impl(
  __db: RoomDatabase,
) : ExamAttemptDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert, so the SQL string is not rebuilt per call.
   */
  private val __insertAdapterOfExamAttemptEntity: EntityInsertAdapter<ExamAttemptEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExamAttemptEntity = object : EntityInsertAdapter<ExamAttemptEntity>() {
      // OR REPLACE makes an attempt with an existing attempt_id overwrite the stored row instead
      // of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exam_attempts` (`attempt_id`,`user_id`,`exam_set_id`,`exam_title`,`score`,`total_questions`,`passed`,`timestamp`,`answers_json`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Bind indexes are 1-based and follow the column list in createQuery exactly; reordering one
      // without the other stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ExamAttemptEntity) {
        statement.bindText(1, entity.attempt_id)
        statement.bindText(2, entity.user_id)
        statement.bindText(3, entity.exam_set_id)
        statement.bindText(4, entity.exam_title)
        statement.bindLong(5, entity.score.toLong())
        statement.bindLong(6, entity.total_questions.toLong())
        // SQLite has no boolean type, so passed is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.passed) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.timestamp)
        statement.bindText(9, entity.answers_json)
      }
    }
  }

  /**
   * Runs as a writable operation inside a transaction, so the insert either completes fully or
   * leaves the table untouched.
   */
  public override suspend fun insertAttempt(attempt: ExamAttemptEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamAttemptEntity.insert(_connection, attempt)
  }

  public override fun getAttemptsForUser(userId: String): Flow<List<ExamAttemptEntity>> {
    val _sql: String = "SELECT * FROM exam_attempts WHERE user_id = ? ORDER BY timestamp DESC"
    // Registers exam_attempts as the observed table: any write to it reruns this block and emits a
    // fresh list.
    return createFlow(__db, false, arrayOf("exam_attempts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Indexes are looked up by name once per query run, before stepping; a missing column
        // throws here rather than returning wrong data.
        val _columnIndexOfAttemptId: Int = getColumnIndexOrThrow(_stmt, "attempt_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfExamSetId: Int = getColumnIndexOrThrow(_stmt, "exam_set_id")
        val _columnIndexOfExamTitle: Int = getColumnIndexOrThrow(_stmt, "exam_title")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "total_questions")
        val _columnIndexOfPassed: Int = getColumnIndexOrThrow(_stmt, "passed")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAnswersJson: Int = getColumnIndexOrThrow(_stmt, "answers_json")
        val _result: MutableList<ExamAttemptEntity> = mutableListOf()
        // step() returns true while a row is available, so an empty result leaves _result as an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: ExamAttemptEntity
          val _tmpAttempt_id: String
          _tmpAttempt_id = _stmt.getText(_columnIndexOfAttemptId)
          val _tmpUser_id: String
          _tmpUser_id = _stmt.getText(_columnIndexOfUserId)
          val _tmpExam_set_id: String
          _tmpExam_set_id = _stmt.getText(_columnIndexOfExamSetId)
          val _tmpExam_title: String
          _tmpExam_title = _stmt.getText(_columnIndexOfExamTitle)
          val _tmpScore: Int
          // Score is read as a long and narrowed with toInt(), which keeps only the low 32 bits of
          // a value outside the Int range.
          _tmpScore = _stmt.getLong(_columnIndexOfScore).toInt()
          val _tmpTotal_questions: Int
          _tmpTotal_questions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPassed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPassed).toInt()
          // Any nonzero value reads as true, so a stored 1 becomes passed = true and 0 becomes
          // false.
          _tmpPassed = _tmp != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAnswers_json: String
          _tmpAnswers_json = _stmt.getText(_columnIndexOfAnswersJson)
          // Constructor arguments are passed by position in the same order as the columns were
          // read.
          _item = ExamAttemptEntity(_tmpAttempt_id,_tmpUser_id,_tmpExam_set_id,_tmpExam_title,_tmpScore,_tmpTotal_questions,_tmpPassed,_tmpTimestamp,_tmpAnswers_json)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAttemptById(attemptId: String): ExamAttemptEntity? {
    val _sql: String = "SELECT * FROM exam_attempts WHERE attempt_id = ? LIMIT 1"
    // Read-only and outside a transaction, since only one lookup runs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, attemptId)
        val _columnIndexOfAttemptId: Int = getColumnIndexOrThrow(_stmt, "attempt_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfExamSetId: Int = getColumnIndexOrThrow(_stmt, "exam_set_id")
        val _columnIndexOfExamTitle: Int = getColumnIndexOrThrow(_stmt, "exam_title")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "total_questions")
        val _columnIndexOfPassed: Int = getColumnIndexOrThrow(_stmt, "passed")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAnswersJson: Int = getColumnIndexOrThrow(_stmt, "answers_json")
        val _result: ExamAttemptEntity?
        if (_stmt.step()) {
          val _tmpAttempt_id: String
          _tmpAttempt_id = _stmt.getText(_columnIndexOfAttemptId)
          val _tmpUser_id: String
          _tmpUser_id = _stmt.getText(_columnIndexOfUserId)
          val _tmpExam_set_id: String
          _tmpExam_set_id = _stmt.getText(_columnIndexOfExamSetId)
          val _tmpExam_title: String
          _tmpExam_title = _stmt.getText(_columnIndexOfExamTitle)
          val _tmpScore: Int
          _tmpScore = _stmt.getLong(_columnIndexOfScore).toInt()
          val _tmpTotal_questions: Int
          _tmpTotal_questions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPassed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPassed).toInt()
          _tmpPassed = _tmp != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAnswers_json: String
          _tmpAnswers_json = _stmt.getText(_columnIndexOfAnswersJson)
          _result = ExamAttemptEntity(_tmpAttempt_id,_tmpUser_id,_tmpExam_set_id,_tmpExam_title,_tmpScore,_tmpTotal_questions,_tmpPassed,_tmpTimestamp,_tmpAnswers_json)
        } else {
          // No matching attempt_id gives null instead of an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * None of the entity's fields needs a type converter, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
