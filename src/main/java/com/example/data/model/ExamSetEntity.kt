/*
 * Describes one exam set; passing_percentage defaults to 60 when not supplied.
 */
package com.example.data.model

data class ExamSetEntity(
    val set_id: String,
    val title: String,
    val category: String,
    val duration_minutes: Int,
    val total_questions: Int,
    val passing_percentage: Int = 60,
    val description: String
)
