/*
 * Room DAO for exam_sets, offering a live sorted list, a lookup by set_id, inserts that replace
 * rows with the same set_id, and deletion by id.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.ExamSetEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ExamSetDao {
    /**
     * Re-emits on every change to exam_sets; sorts by category, then by title within a category.
     */
    @Query("SELECT * FROM exam_sets ORDER BY category ASC, title ASC")
    fun getAllExamSets(): Flow<List<ExamSetEntity>>

    /**
     * Returns null when no row has this set_id.
     */
    @Query("SELECT * FROM exam_sets WHERE set_id = :setId LIMIT 1")
    suspend fun getExamSetById(setId: String): ExamSetEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExamSet(examSet: ExamSetEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExamSets(examSets: List<ExamSetEntity>)

    /**
     * An unknown set_id deletes nothing and raises no error.
     */
    @Query("DELETE FROM exam_sets WHERE set_id = :setId")
    suspend fun deleteExamSet(setId: String)
}
