package com.example.data.utils

import com.example.data.model.QuestionEntity
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.UUID

object CsvImporter {

    /**
     * Parses a standard CSV InputStream into a list of QuestionEntity objects.
     * Supports headers like: question_text, option_a, option_b, option_c, option_d, correct_option, explanation, category
     */
    fun parseCsvStream(inputStream: InputStream, targetExamSetId: String = "EXAM_LEGAL_01"): List<QuestionEntity> {
        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
        // The whole stream is read into memory as lines; parseCsvLines joins a quoted field's line
        // breaks back into one record.
        val lines = reader.readLines()
        return parseCsvLines(lines, targetExamSetId)
    }

    fun parseCsvText(csvText: String, targetExamSetId: String = "EXAM_LEGAL_01"): List<QuestionEntity> {
        val lines = csvText.lines()
        return parseCsvLines(lines, targetExamSetId)
    }

    private fun parseCsvLines(lines: List<String>, targetExamSetId: String): List<QuestionEntity> {
        if (lines.isEmpty()) return emptyList()

        val questions = mutableListOf<QuestionEntity>()
        // Only the first non-blank line is checked for headers. If it lacks a "question" or
        // "question_text" token, it is parsed as data using the default indices 0..7.
        var isHeader = true
        
        // Defaults index catching
        var questionCol = 0
        var optionACol = 1
        var optionBCol = 2
        var optionCCol = 3
        var optionDCol = 4
        var correctCol = 5
        var explanationCol = 6
        var categoryCol = 7

        // A line that leaves a quote open continues on the next line, so a quoted field may hold
        // line breaks.
        val records = mutableListOf<String>()
        for (line in lines) {
            if (records.isNotEmpty() && records.last().count { it == '"' } % 2 != 0) {
                records[records.lastIndex] += "\n" + line
            } else {
                records.add(line)
            }
        }

        for (line in records) {
            // Trimming happens before tokenising, so whitespace outside the first and last fields
            // stays on the token until the per-field trim.
            val trimmedLine = line.trim()
            if (trimmedLine.isEmpty()) continue

            // Quote-aware CSV extraction (chunk by comma, respecting quotes)
            val tokens = parseCsvLineTokens(trimmedLine)

            if (isHeader) {
                // Analyze headers to dynamically map columns
                val lowercaseTokens = tokens.map { it.lowercase(Locale.ROOT).trim() }
                if (lowercaseTokens.contains("question_text") || lowercaseTokens.contains("question")) {
                    // Each column takes the first header matching its pattern, or falls back to
                    // its default index. For example, "question_text,a,b,c,d,answer" maps columns
                    // to 0..5, and category falls back to 7.
                    questionCol = lowercaseTokens.indexOfFirst { it.contains("question") }.takeIf { it >= 0 } ?: 0
                    // Bare letters "a" to "d" are also accepted as option headers, so a header
                    // named "a" is treated as option A.
                    optionACol = lowercaseTokens.indexOfFirst { it == "option_a" || it == "option a" || it == "a" }.takeIf { it >= 0 } ?: 1
                    optionBCol = lowercaseTokens.indexOfFirst { it == "option_b" || it == "option b" || it == "b" }.takeIf { it >= 0 } ?: 2
                    optionCCol = lowercaseTokens.indexOfFirst { it == "option_c" || it == "option c" || it == "c" }.takeIf { it >= 0 } ?: 3
                    optionDCol = lowercaseTokens.indexOfFirst { it == "option_d" || it == "option d" || it == "d" }.takeIf { it >= 0 } ?: 4
                    correctCol = lowercaseTokens.indexOfFirst { it.contains("correct") || it == "answer" }.takeIf { it >= 0 } ?: 5
                    explanationCol = lowercaseTokens.indexOfFirst { it.contains("explanation") || it.contains("rationale") }.takeIf { it >= 0 } ?: 6
                    categoryCol = lowercaseTokens.indexOfFirst { it.contains("category") || it.contains("topic") }.takeIf { it >= 0 } ?: 7
                    // Without an explanation header, a category in column 6 is not read as the explanation.
                    if (explanationCol == categoryCol) explanationCol = -1
                    
                    // The recognised header row is consumed here and never becomes a question.
                    isHeader = false
                    continue
                } else {
                    // Might be missing headers, map defaults
                    isHeader = false
                }
            }

            // Rows with fewer than five tokens are dropped without notice. Missing trailing
            // columns become empty or default values instead.
            if (tokens.size >= 5) {
                // If the question column index is beyond this row's tokens, the row is skipped.
                val qText = tokens.getOrNull(questionCol)?.trim() ?: continue
                val optA = tokens.getOrNull(optionACol)?.trim() ?: ""
                val optB = tokens.getOrNull(optionBCol)?.trim() ?: ""
                val optC = tokens.getOrNull(optionCCol)?.trim() ?: ""
                val optD = tokens.getOrNull(optionDCol)?.trim() ?: ""
                
                // Standardize correct token (could be matching text "Strict Liability" or "A", "B", "C", "D")
                val rawCorrect = tokens.getOrNull(correctCol)?.trim() ?: optA
                val explanation = tokens.getOrNull(explanationCol)?.trim() ?: "No detailed explanation provided."
                
                var category = tokens.getOrNull(categoryCol)?.trim()
                if (category.isNullOrEmpty()) {
                    category = "General"
                }

                // Normalize 'correctOption' to direct option text to align with the app's QuestionEntity structure
                val normalizedCorrect = when (rawCorrect.lowercase()) {
                    "a", "option a", "option_a" -> optA
                    "b", "option b", "option_b" -> optB
                    "c", "option c", "option_c" -> optC
                    "d", "option d", "option_d" -> optD
                    else -> rawCorrect // assumes it's the direct text or invalid
                }

                // A question that is blank after trimming produces no entity, even if its options
                // are filled.
                if (qText.isNotBlank()) {
                    questions.add(
                        QuestionEntity(
                            question_id = "Q_" + UUID.randomUUID().toString().take(8),
                            exam_set_id = targetExamSetId,
                            question_text = qText,
                            option_a = optA,
                            option_b = optB,
                            option_c = optC,
                            option_d = optD,
                            correct_option = normalizedCorrect,
                            explanation = explanation,
                            category = category
                        )
                    )
                }
            }
        }
        return questions
    }

    /**
     * Splits a CSV line into tokens respecting double quotes.
     * Example: "What is strict liability?","Option 1","Option 2"
     */
    private fun parseCsvLineTokens(line: String): List<String> {
        val result = mutableListOf<String>()
        var current = StringBuilder()
        var inQuotes = false

        for ((i, c) in line.withIndex()) {
            when {
                // Quote characters toggle the quoted state. A doubled quote "" inside a quoted
                // field stands for one literal quote, and commas inside quotes stay part of the field.
                c == '"' -> {
                    if (!inQuotes && i > 0 && line[i - 1] == '"') current.append(c)
                    inQuotes = !inQuotes
                }
                // A field is closed only by a comma outside quotes, so "a,b" stays one token.
                c == ',' && !inQuotes -> {
                    result.add(current.toString())
                    current.clear()
                }
                else -> {
                    current.append(c)
                }
            }
        }
        // The last field is always added, so a trailing comma yields a final empty token and a
        // line always gives at least one token.
        result.add(current.toString())
        return result
    }

    /**
     * Generates dummy CSV sample content parsing string format.
     */
    fun getSampleCsvContent(): String {
        // In the sample rows the correct column holds the option text rather than a letter, which
        // is kept unchanged as the correct option.
        return """question_text,option_a,option_b,option_c,option_d,correct_option,explanation,category
"Four liability theories can render a defendant liable for Injuries. Which theory holds a defendant strictly accountable without fault?","Criminal behavior","Ignorance","Strict liability","Poor management","Strict liability","Strict liability holds a defendant responsible for damages or injuries without needing to prove negligence or criminal intent.","Legal"
"Which constitutional amendment protects against unreasonable searches and seizures?","Fourth Amendment","First Amendment","Fifth Amendment","Eighth Amendment","Fourth Amendment","The Fourth Amendment protects citizens from unlawful search and seizure without a warrant issued upon probable cause.","Legal"
"Under contract law, what is required to make an agreement legally binding?","Only verbal consent","Offer, Acceptance, and Consideration","Notarized signature only","Payment in cash","Offer, Acceptance, and Consideration","A valid contract requires mutual assent (offer and acceptance), legal consideration, capacity, and lawful object.","Legal"
"In tort law, what three elements must a plaintiff prove to establish negligence?","Intent, Harm, Motive","Duty of Care, Breach of Duty, and Causation/Harm","Knowledge, Malice, Benefit","Guilt, Intent, Revenge","Duty of Care, Breach of Duty, and Causation/Harm","Negligence requires proving the defendant owed a duty of care, breached that duty, and directly caused measurable injury or damages.","Legal"
"Which organ in the human body filters blood and produces urine?","Heart","Kidney","Liver","Lungs","Kidney","The kidneys filter waste products, excess water, and toxins from the blood to produce urine.","Science""""
    }
}
