/*
 * Records one exam try: score against total_questions, pass flag, timestamp and answers held in
 * one string.
 */
package com.example.data.model

data class ExamAttemptEntity(
    val attempt_id: String,
    val user_id: String,
    val exam_set_id: String,
    val exam_title: String,
    val score: Int,
    val total_questions: Int,
    val passed: Boolean,
    val timestamp: Long,
    val answers_json: String
)
