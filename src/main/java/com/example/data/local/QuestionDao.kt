/*
 * Declares Room access to the questions table: upserts, whole-table and per-exam-set reads,
 * deletes and a row count.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.example.data.model.QuestionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface QuestionDao {
    /**
     * Upsert inserts a new row or updates the existing row with the same primary key.
     */
    @Upsert
    suspend fun insertQuestion(question: QuestionEntity)

    @Upsert
    suspend fun insertQuestions(questions: List<QuestionEntity>)

    @Query("SELECT * FROM questions")
    fun getAllQuestions(): Flow<List<QuestionEntity>>

    /**
     * Runs the same query as getQuestionsForExamSet, but the Flow emits again whenever the
     * questions table changes.
     */
    @Query("SELECT * FROM questions WHERE exam_set_id = :examSetId ORDER BY id ASC")
    fun observeQuestionsForExamSet(examSetId: String): Flow<List<QuestionEntity>>

    @Query("SELECT * FROM questions WHERE exam_set_id = :examSetId ORDER BY id ASC")
    suspend fun getQuestionsForExamSet(examSetId: String): List<QuestionEntity>

    @Query("DELETE FROM questions")
    suspend fun deleteAllQuestions()

    @Query("DELETE FROM questions WHERE id = :questionId")
    suspend fun deleteQuestion(questionId: String)

    @Query("SELECT COUNT(*) FROM questions")
    suspend fun getQuestionCount(): Int
}
