/*
 * Reads a bundled JSON asset and turns its three top-level arrays into exam set, question and book
 * entities, returned together as one RoyalSeedResult. Each array is optional, and a missing one
 * gives an empty list. Any I/O or JSON failure discards everything parsed so far and returns three
 * empty lists, so callers cannot tell a failed load from an empty file.
 */
package com.example.data.utils

import android.content.Context
import com.example.data.model.BookEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import org.json.JSONObject

object RoyalDataSeeder {
    fun loadSeedData(context: Context): RoyalSeedResult {
        try {
            val inputStream = context.assets.open("royal_data.json")
            // use closes the reader, and with it the asset stream, even when reading throws.
            val jsonString = inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(jsonString)

            // 1. Parse Exam Sets
            val examSetsList = mutableListOf<ExamSetEntity>()
            // optJSONArray returns null for an absent key, so the loop is skipped rather than
            // failing.
            val setsArray = root.optJSONArray("exam_sets")
            if (setsArray != null) {
                for (i in 0 until setsArray.length()) {
                    // getJSONObject and each getString throw on a non-object element or a missing
                    // required key, aborting the whole load.
                    val obj = setsArray.getJSONObject(i)
                    // Absent or non-numeric optional fields fall back to defaults, e.g. a set with
                    // no duration_minutes or passing_percentage gets 60 minutes and a 70 percent
                    // pass mark.
                    examSetsList.add(
                        ExamSetEntity(
                            set_id = obj.getString("set_id"),
                            title = obj.getString("title"),
                            category = obj.getString("category"),
                            duration_minutes = obj.optInt("duration_minutes", 60),
                            total_questions = obj.optInt("total_questions", 20),
                            passing_percentage = obj.optInt("passing_percentage", 70),
                            description = obj.optString("description", "Official Board Qualification Exam Set.")
                        )
                    )
                }
            }

            // 2. Parse Exam Questions
            val questionsList = mutableListOf<QuestionEntity>()
            val qArray = root.optJSONArray("questions")
            if (qArray != null) {
                for (i in 0 until qArray.length()) {
                    val obj = qArray.getJSONObject(i)
                    // Options default to empty strings and correct_option to "A"; exam_set_id is
                    // not checked against the parsed sets' set_id values.
                    questionsList.add(
                        QuestionEntity(
                            question_id = obj.getString("question_id"),
                            exam_set_id = obj.getString("exam_set_id"),
                            category = obj.optString("category", "General"),
                            question_text = obj.getString("question_text"),
                            option_a = obj.optString("option_a", ""),
                            option_b = obj.optString("option_b", ""),
                            option_c = obj.optString("option_c", ""),
                            option_d = obj.optString("option_d", ""),
                            correct_option = obj.optString("correct_option", "A"),
                            explanation = obj.optString("explanation", "Official protocol explanation.")
                        )
                    )
                }
            }

            // 3. Parse Key Standard e-Books
            val booksList = mutableListOf<BookEntity>()
            val bArray = root.optJSONArray("books")
            if (bArray != null) {
                for (i in 0 until bArray.length()) {
                    val obj = bArray.getJSONObject(i)
                    // Only title is required here; every other book field has a default.
                    booksList.add(
                        BookEntity(
                            title = obj.getString("title"),
                            author = obj.optString("author", "Sample Faculty"),
                            category = obj.optString("category", "Safety Standards"),
                            description = obj.optString("description", "Official reference text."),
                            pdf_url = obj.optString("pdf_url", "https://library.example/"),
                            page_count = obj.optInt("page_count", 200),
                            file_size_mb = obj.optString("file_size_mb", "10.0 MB")
                        )
                    )
                }
            }

            return RoyalSeedResult(examSetsList, questionsList, booksList)
        } catch (e: Exception) {
            // The error is only printed, never rethrown or reported to the caller.
            e.printStackTrace()
        }
        // Reached only when an exception was caught above.
        return RoyalSeedResult(emptyList(), emptyList(), emptyList())
    }
}
