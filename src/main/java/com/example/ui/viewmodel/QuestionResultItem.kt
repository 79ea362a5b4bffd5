/*
 * Pairs a question with the chosen option, which may be null, plus its correctness and flag.
 */
package com.example.ui.viewmodel

import com.example.data.model.QuestionEntity

data class QuestionResultItem(
    val question: QuestionEntity,
    val selectedOption: String?,
    val isCorrect: Boolean,
    val isFlagged: Boolean
)
