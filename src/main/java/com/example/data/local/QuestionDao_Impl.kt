/*
 * Implements QuestionDao over the Room database for the `questions` table. Writes run through
 * performSuspending as read-write work inside a transaction, and inserts are handed to a
 * QuestionEntityInsertAdapter. One-shot reads run through performSuspending as read-only work.
 * Observable reads are built with createFlow on the "questions" table, so they query again and
 * emit a fresh list whenever that table changes. Every query prepares a statement on the
 * connection Room supplies, binds any argument at index 1, finds columns by name, maps each row to
 * a QuestionEntity and closes the statement in a finally block. The only state is the database
 * handle and the insert adapter, both set once at construction.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.QuestionEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class QuestionDao_Impl(
    __db: RoomDatabase,
) : QuestionDao {
    /**
     * Assigned once in init and never replaced; each method passes it to a Room helper, which
     * supplies the connection the query runs on.
     */
    private val __db: RoomDatabase

    /**
     * Holds the INSERT OR REPLACE statement text and binding logic, so both insert methods share
     * the same conflict behaviour.
     */
    private val __insertAdapterOfQuestionEntity: EntityInsertAdapter<QuestionEntity>
        = QuestionEntityInsertAdapter()

    init {
        this.__db = __db
    }

    /**
     * Runs as a write inside a transaction; a question that conflicts with an existing row
     * replaces that row rather than failing.
     */
    public override suspend fun insertQuestion(question: QuestionEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfQuestionEntity.insert(_connection, question)
    }

    /**
     * The whole list is inserted in one transaction, so if one row fails, the rows before it are
     * rolled back as well; an empty list inserts nothing.
     */
    public override suspend fun insertQuestions(questions: List<QuestionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfQuestionEntity.insert(_connection, questions)
    }

    /**
     * The returned Flow emits the complete table each time `questions` changes. Rows with the same
     * category come back in no fixed order, because the query sorts on category alone.
     */
    public override fun getAllQuestions(): Flow<List<QuestionEntity>> {
        val _sql: String = "SELECT * FROM questions ORDER BY category ASC"
        // The false flag means the query is not wrapped in a transaction; the array names the
        // tables whose changes make the flow query again.
        return createFlow(__db, false, arrayOf("questions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Columns are looked up by name, so the column order of SELECT * does not matter;
                // if a column is missing, the lookup throws and nothing is emitted.
                val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "question_id")
                val _columnIndexOfExamSetId: Int = getColumnIndexOrThrow(_stmt, "exam_set_id")
                val _columnIndexOfQuestionText: Int = getColumnIndexOrThrow(_stmt, "question_text")
                val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "option_a")
                val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "option_b")
                val _columnIndexOfOptionC: Int = getColumnIndexOrThrow(_stmt, "option_c")
                val _columnIndexOfOptionD: Int = getColumnIndexOrThrow(_stmt, "option_d")
                val _columnIndexOfCorrectOption: Int = getColumnIndexOrThrow(_stmt, "correct_option")
                val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _result: MutableList<QuestionEntity> = mutableListOf()
                // step() returns true once per row and false after the last one, so an empty table
                // gives an empty list rather than an error.
                while (_stmt.step()) {
                    val _item: QuestionEntity
                    val _tmpQuestion_id: String
                    _tmpQuestion_id = _stmt.getText(_columnIndexOfQuestionId)
                    val _tmpExam_set_id: String
                    _tmpExam_set_id = _stmt.getText(_columnIndexOfExamSetId)
                    val _tmpQuestion_text: String
                    _tmpQuestion_text = _stmt.getText(_columnIndexOfQuestionText)
                    val _tmpOption_a: String
                    _tmpOption_a = _stmt.getText(_columnIndexOfOptionA)
                    val _tmpOption_b: String
                    _tmpOption_b = _stmt.getText(_columnIndexOfOptionB)
                    val _tmpOption_c: String
                    _tmpOption_c = _stmt.getText(_columnIndexOfOptionC)
                    val _tmpOption_d: String
                    _tmpOption_d = _stmt.getText(_columnIndexOfOptionD)
                    val _tmpCorrect_option: String
                    _tmpCorrect_option = _stmt.getText(_columnIndexOfCorrectOption)
                    val _tmpExplanation: String
                    _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    // The arguments are positional and must follow QuestionEntity's constructor
                    // order; swapping two text fields would compile but store the values in the
                    // wrong properties.
                    _item = QuestionEntity(_tmpQuestion_id,_tmpExam_set_id,_tmpQuestion_text,_tmpOption_a,_tmpOption_b,_tmpOption_c,_tmpOption_d,_tmpCorrect_option,_tmpExplanation,_tmpCategory)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or row
                // mapping throws.
                _stmt.close()
            }
        }
    }

    /**
     * Reads one exam set once as read-only work. Ordering is by question_id as text, so "10" sorts
     * before "9".
     */
    public override suspend fun getQuestionsForExamSet(examSetId: String): List<QuestionEntity> {
        val _sql: String = "SELECT * FROM questions WHERE exam_set_id = ? ORDER BY question_id ASC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // SQLite parameter indexes start at 1, so the single `?` is bound at index 1.
                var _argIndex: Int = 1
                // An exam set id with no rows gives an empty list.
                _stmt.bindText(_argIndex, examSetId)
                val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "question_id")
                val _columnIndexOfExamSetId: Int = getColumnIndexOrThrow(_stmt, "exam_set_id")
                val _columnIndexOfQuestionText: Int = getColumnIndexOrThrow(_stmt, "question_text")
                val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "option_a")
                val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "option_b")
                val _columnIndexOfOptionC: Int = getColumnIndexOrThrow(_stmt, "option_c")
                val _columnIndexOfOptionD: Int = getColumnIndexOrThrow(_stmt, "option_d")
                val _columnIndexOfCorrectOption: Int = getColumnIndexOrThrow(_stmt, "correct_option")
                val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _result: MutableList<QuestionEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: QuestionEntity
                    val _tmpQuestion_id: String
                    _tmpQuestion_id = _stmt.getText(_columnIndexOfQuestionId)
                    val _tmpExam_set_id: String
                    _tmpExam_set_id = _stmt.getText(_columnIndexOfExamSetId)
                    val _tmpQuestion_text: String
                    _tmpQuestion_text = _stmt.getText(_columnIndexOfQuestionText)
                    val _tmpOption_a: String
                    _tmpOption_a = _stmt.getText(_columnIndexOfOptionA)
                    val _tmpOption_b: String
                    _tmpOption_b = _stmt.getText(_columnIndexOfOptionB)
                    val _tmpOption_c: String
                    _tmpOption_c = _stmt.getText(_columnIndexOfOptionC)
                    val _tmpOption_d: String
                    _tmpOption_d = _stmt.getText(_columnIndexOfOptionD)
                    val _tmpCorrect_option: String
                    _tmpCorrect_option = _stmt.getText(_columnIndexOfCorrectOption)
                    val _tmpExplanation: String
                    _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    _item = QuestionEntity(_tmpQuestion_id,_tmpExam_set_id,_tmpQuestion_text,_tmpOption_a,_tmpOption_b,_tmpOption_c,_tmpOption_d,_tmpCorrect_option,_tmpExplanation,_tmpCategory)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same query and mapping as getQuestionsForExamSet, but as a Flow. It emits again after any
     * change to `questions`, even a change to another exam set, so collectors can receive an
     * unchanged list.
     */
    public override fun observeQuestionsForExamSet(examSetId: String): Flow<List<QuestionEntity>> {
        val _sql: String = "SELECT * FROM questions WHERE exam_set_id = ? ORDER BY question_id ASC"
        return createFlow(__db, false, arrayOf("questions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, examSetId)
                val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "question_id")
                val _columnIndexOfExamSetId: Int = getColumnIndexOrThrow(_stmt, "exam_set_id")
                val _columnIndexOfQuestionText: Int = getColumnIndexOrThrow(_stmt, "question_text")
                val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "option_a")
                val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "option_b")
                val _columnIndexOfOptionC: Int = getColumnIndexOrThrow(_stmt, "option_c")
                val _columnIndexOfOptionD: Int = getColumnIndexOrThrow(_stmt, "option_d")
                val _columnIndexOfCorrectOption: Int = getColumnIndexOrThrow(_stmt, "correct_option")
                val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _result: MutableList<QuestionEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: QuestionEntity
                    val _tmpQuestion_id: String
                    _tmpQuestion_id = _stmt.getText(_columnIndexOfQuestionId)
                    val _tmpExam_set_id: String
                    _tmpExam_set_id = _stmt.getText(_columnIndexOfExamSetId)
                    val _tmpQuestion_text: String
                    _tmpQuestion_text = _stmt.getText(_columnIndexOfQuestionText)
                    val _tmpOption_a: String
                    _tmpOption_a = _stmt.getText(_columnIndexOfOptionA)
                    val _tmpOption_b: String
                    _tmpOption_b = _stmt.getText(_columnIndexOfOptionB)
                    val _tmpOption_c: String
                    _tmpOption_c = _stmt.getText(_columnIndexOfOptionC)
                    val _tmpOption_d: String
                    _tmpOption_d = _stmt.getText(_columnIndexOfOptionD)
                    val _tmpCorrect_option: String
                    _tmpCorrect_option = _stmt.getText(_columnIndexOfCorrectOption)
                    val _tmpExplanation: String
                    _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    _item = QuestionEntity(_tmpQuestion_id,_tmpExam_set_id,_tmpQuestion_text,_tmpOption_a,_tmpOption_b,_tmpOption_c,_tmpOption_d,_tmpCorrect_option,_tmpExplanation,_tmpCategory)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the number of rows in `questions`, running as read-only work without a transaction.
     */
    public override suspend fun getQuestionCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM questions"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    // COUNT(*) comes back as a 64-bit integer and is narrowed to Int here.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    // Falls back to 0 when the statement yields no row.
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes at most the rows whose question_id matches; an unknown id changes nothing and raises
     * no error.
     */
    public override suspend fun deleteQuestion(questionId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM questions WHERE question_id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, questionId)
            // A single step executes the DELETE; its boolean result is not used.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Removes every question in one transaction; any open flow on `questions` then emits an empty
     * list.
     */
    public override suspend fun deleteAllQuestions(): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM questions"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Returns an empty list because no type converters are declared for this DAO.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
