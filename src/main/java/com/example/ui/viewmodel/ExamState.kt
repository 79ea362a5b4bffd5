/*
 * Models the exam flow as exactly one state: idle, working through an exam set, or submitted with
 * the graded attempt and its per-question results.
 */
package com.example.ui.viewmodel

import com.example.data.model.ExamAttemptEntity
import com.example.data.model.ExamSetEntity

sealed class ExamState {
    object Idle : ExamState()
    data class InProgress(val examSet: ExamSetEntity) : ExamState()
    data class Submitted(
        val attempt: ExamAttemptEntity,
        val questionResults: List<QuestionResultItem>
    ) : ExamState()
}
