/*
 * Declares Room access to stored exam attempts: saving one attempt, watching one user's attempts
 * newest first, and fetching one attempt by its id.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.ExamAttemptEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ExamAttemptDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttempt(attempt: ExamAttemptEntity)

    /**
     * Emits again each time exam_attempts changes, so result screens stay current.
     */
    @Query("SELECT * FROM exam_attempts WHERE user_id = :userId ORDER BY timestamp DESC")
    fun getAttemptsForUser(userId: String): Flow<List<ExamAttemptEntity>>

    /**
     * Returns null when no attempt has the given id.
     */
    @Query("SELECT * FROM exam_attempts WHERE attempt_id = :attemptId LIMIT 1")
    suspend fun getAttemptById(attemptId: String): ExamAttemptEntity?
}
