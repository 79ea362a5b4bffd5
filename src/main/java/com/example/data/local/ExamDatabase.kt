/*
 * Defines the Room database holding users, exam sets, questions, exam attempts and books, exposes
 * one DAO per area, and keeps a single process-wide instance that getDatabase builds on first use.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.model.BookEntity
import com.example.data.model.ExamAttemptEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import com.example.data.model.UserEntity

/**
 * Version 1 with no exported schema file.
 */
@Database(
    entities = [
        UserEntity::class,
        ExamSetEntity::class,
        QuestionEntity::class,
        ExamAttemptEntity::class,
        BookEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class ExamDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun examSetDao(): ExamSetDao
    abstract fun questionDao(): QuestionDao
    abstract fun examAttemptDao(): ExamAttemptDao
    abstract fun bookDao(): BookDao

    companion object {
        @Volatile
        private var INSTANCE: ExamDatabase? = null

        fun getDatabase(context: Context): ExamDatabase {
            return INSTANCE ?: synchronized(this) {
                Room.databaseBuilder(
                    context.applicationContext,
                    ExamDatabase::class.java,
                    "mock_exam_database"
                )
                    .fallbackToDestructiveMigration()
                    .build().also { INSTANCE = it }
            }
        }
    }
}
