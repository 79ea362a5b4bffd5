/*
 * Groups the three entity lists parsed from a single seed load.
 */
package com.example.data.utils

import com.example.data.model.BookEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity

data class RoyalSeedResult(
    val examSets: List<ExamSetEntity>,
    val questions: List<QuestionEntity>,
    val books: List<BookEntity>
)
