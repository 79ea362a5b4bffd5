/*
 * Holds one question with four options; exam_set_id falls back to "DEFAULT" when no set is given.
 */
package com.example.data.model

data class QuestionEntity(
    val question_id: String,
    val exam_set_id: String = "DEFAULT",
    val question_text: String,
    val option_a: String,
    val option_b: String,
    val option_c: String,
    val option_d: String,
    val correct_option: String,
    val explanation: String,
    val category: String
)
