package com.example.data.utils

import android.content.Context
import com.example.data.model.BookEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import org.json.JSONObject

object RoyalDataSeeder {
    fun loadSeedData(context: Context): RoyalSeedResult {
        // One try covers all three sections, so a single bad entry discards every list, including
        // sections parsed earlier.
        try {
            val inputStream = context.assets.open("royal_data.json")
            // use closes the reader, and with it the asset stream, after the whole file is read
            // into memory.
            val jsonString = inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(jsonString)

            // 1. Parse Exam Sets
            val examSetsList = mutableListOf<ExamSetEntity>()
            // A missing "exam_sets" array leaves the list empty rather than failing; the same
            // holds for "questions" and "books".
            val setsArray = root.optJSONArray("exam_sets")
            if (setsArray != null) {
                for (i in 0 until setsArray.length()) {
                    // getString on set_id, title and category throws when a key is absent, while
                    // opt fields fall back to the defaults below.
                    val obj = setsArray.getJSONObject(i)
                    examSetsList.add(
                        ExamSetEntity(
                            setId = obj.getString("set_id"),
                            title = obj.getString("title"),
                            category = obj.getString("category"),
                            duration = obj.optInt("duration_minutes", 60),
                            totalQuestions = obj.optInt("total_questions", 20),
                            passingPercentage = obj.optInt("passing_percentage", 70),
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
                    // Each question links to a set by exam_set_id; nothing here checks that the id
                    // matches a parsed set_id.
                    val obj = qArray.getJSONObject(i)
                    questionsList.add(
                        QuestionEntity(
                            questionId = obj.getString("question_id"),
                            examSetId = obj.getString("exam_set_id"),
                            category = obj.optString("category", "General"),
                            questionText = obj.getString("question_text"),
                            optionA = obj.optString("option_a", ""),
                            optionB = obj.optString("option_b", ""),
                            optionC = obj.optString("option_c", ""),
                            optionD = obj.optString("option_d", ""),
                            correctOption = obj.optString("correct_option", "A"),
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
                    booksList.add(
                        BookEntity(
                            title = obj.getString("title"),
                            authors = obj.optString("author", "Sample Faculty"),
                            category = obj.optString("category", "Safety Standards"),
                            description = obj.optString("description", "Official reference text."),
                            onlineUrl = obj.optString("pdf_url", "https://library.example/"),
                            pages = obj.optInt("page_count", 200),
                            fileSize = obj.optString("file_size_mb", "10.0 MB")
                        )
                    )
                }
            }

            return RoyalSeedResult(examSetsList, questionsList, booksList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, so any failure (missing asset, malformed JSON, a
        // missing required key) yields three empty lists instead of a partial result.
        return RoyalSeedResult(emptyList(), emptyList(), emptyList())
    }
}
