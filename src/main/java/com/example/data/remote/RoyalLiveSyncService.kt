/*
 * Downloads an HTML page on the IO dispatcher and finds a JSON array embedded in a
 * `JSON.parse('...')` call. It unescapes that array and turns each named, non-empty category into
 * an exam set with its questions. A parsed result also carries a fixed list of books. The live
 * result is used only if the request succeeds with status 200 and yields both exam sets and
 * questions. Otherwise the caller gets `RoyalDataSeeder.loadSeedData` instead. Control runs
 * `fetchLiveWebsiteData` → `parseHtmlData` → `decodeJsUnicode`, and the object keeps no state
 * between calls.
 */
package com.example.data.remote

import android.content.Context
import com.example.data.model.BookEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import com.example.data.utils.RoyalDataSeeder
import com.example.data.utils.RoyalSeedResult
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object RoyalLiveSyncService {
    /**
     * Used only when the system property named by WEBSITE_URL_PROPERTY is unset.
     */
    private const val WEBSITE_URL = "https://safety-exams.example/"

    /**
     * A system property of this name points the sync at another address, such as the stand-in in
     * stubs/ on this machine.
     */
    const val WEBSITE_URL_PROPERTY = "royal.website.url"

    /**
     * Never throws for network or parse errors: any exception is printed and swallowed, so the
     * caller always receives either the live result or the bundled seed data.
     */
    suspend fun fetchLiveWebsiteData(context: Context): RoyalSeedResult = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(System.getProperty(WEBSITE_URL_PROPERTY, WEBSITE_URL))
            connection = url.openConnection() as HttpURLConnection
            // Both values are milliseconds: 8 s to connect and 10 s between reads. A timeout
            // throws, lands in the catch, and ends in the seed-data fallback.
            connection.connectTimeout = 8000
            connection.readTimeout = 10000
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android; Mobile)")

            // Any status other than 200 skips parsing entirely and falls through to the fallback
            // below.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8))
                // `use` closes the reader once the whole body has been read into one string.
                val html = reader.use { it.readText() }

                val parsedLiveResult = parseHtmlData(html)
                // Both lists must be non-empty. A page whose categories are all filtered out
                // returns empty lists here, so it also takes the fallback even though its book
                // list is filled.
                if (parsedLiveResult.examSets.isNotEmpty() && parsedLiveResult.questions.isNotEmpty()) {
                    return@withContext parsedLiveResult
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closed on every path: a non-200 answer and a failed connect or read as well.
            connection?.disconnect()
        }

        // Fall back to bundled seed data when the live data is unavailable or empty
        return@withContext RoyalDataSeeder.loadSeedData(context)
    }

    /**
     * Returns whatever was collected. If no match is found, exam sets and questions are empty but
     * the books are still present. A JSON error partway through keeps the sets and questions added
     * before it, because the try wraps the whole loop.
     */
    private fun parseHtmlData(html: String): RoyalSeedResult {
        val examSetsList = mutableListOf<ExamSetEntity>()
        val questionsList = mutableListOf<QuestionEntity>()

        // Regex to extract the JSON string from JSON.parse('...')
        val pattern = Pattern.compile("categoriesData:\\s*JSON\\.parse\\('([^']+)'\\)")
        val matcher = pattern.matcher(html)

        // Only the first occurrence in the page is used; `find` is called once.
        if (matcher.find()) {
            // Group 1 always takes part in a successful match, so `!!` cannot fail here. It is the
            // text between the single quotes, which the pattern limits to characters other than
            // `'`.
            val rawJsonStr = matcher.group(1)!!
            // Decode JS unicode escapes and escaped slashes (\/ -> /)
            val decodedJson = decodeJsUnicode(rawJsonStr)

            try {
                // Invalid JSON throws here and is caught below, which leaves both lists empty.
                val categories = JSONArray(decodedJson)
                for (catIdx in 0 until categories.length()) {
                    val catObj = categories.getJSONObject(catIdx)
                    // Categories without an id all get 0, and therefore share the set id
                    // "DOMAIN_0".
                    val catId = catObj.optInt("id", 0)
                    val catName = catObj.optString("name", "").trim()
                    // A missing questions array becomes empty, so the filter below drops that
                    // category.
                    val questions = catObj.optJSONArray("questions") ?: JSONArray()

                    // Filter out trial category & leftover categories with 0 items
                    if (catName.isNotEmpty() && catName != "TRAIL" && questions.length() > 0) {
                        // For example, a category with id 5 produces set id "DOMAIN_5".
                        val setId = "DOMAIN_${catId}"
                        examSetsList.add(
                            ExamSetEntity(
                                set_id = setId,
                                title = catName,
                                category = "ASP / CSP Board Qualification",
                                duration_minutes = 60,
                                total_questions = questions.length(),
                                passing_percentage = 70,
                                description = "Live website mock exam set for $catName from safety-exams.example"
                            )
                        )

                        // The set's `total_questions` equals this loop's count, so it matches the
                        // number of question rows added for the set.
                        for (qIdx in 0 until questions.length()) {
                            // Throws if an entry is not an object. The outer catch then stops the
                            // whole parse, keeping only entries added before it.
                            val qObj = questions.getJSONObject(qIdx)
                            val optsArray = qObj.optJSONArray("options") ?: JSONArray()
                            // Fewer than four options leaves the missing ones as empty strings.
                            // Options beyond the fourth are ignored.
                            val optA = if (optsArray.length() > 0) optsArray.getString(0) else ""
                            val optB = if (optsArray.length() > 1) optsArray.getString(1) else ""
                            val optC = if (optsArray.length() > 2) optsArray.getString(2) else ""
                            val optD = if (optsArray.length() > 3) optsArray.getString(3) else ""

                            // The index is zero-based: 0→A, 1→B, 2→C, 3→D. A missing or
                            // out-of-range value falls to "A"; for example, 2 gives "C" and 7
                            // gives "A".
                            val correctIndex = qObj.optInt("correct", 0)
                            val correctLetter = when (correctIndex) {
                                1 -> "B"
                                2 -> "C"
                                3 -> "D"
                                else -> "A"
                            }

                            // Question ids are one-based within the set. The first question of
                            // "DOMAIN_5" is "Q_DOMAIN_5_1".
                            questionsList.add(
                                QuestionEntity(
                                    question_id = "Q_${setId}_${qIdx + 1}",
                                    exam_set_id = setId,
                                    question_text = qObj.optString("q", ""),
                                    option_a = optA,
                                    option_b = optB,
                                    option_c = optC,
                                    option_d = optD,
                                    correct_option = correctLetter,
                                    explanation = qObj.optString("explanation", "Official rationale according to board standards."),
                                    category = catName
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors are printed, not rethrown. The caller decides on fallback from whether
                // the lists are empty.
                e.printStackTrace()
            }
        }

        // Static book catalogue
        val booksList = listOf(
            BookEntity(
                title = "ASP Blueprint (Board Examination Specification)",
                author = "NORTHWIND TRAINING ACADEMY Board",
                category = "ASP / CSP Board Qualification",
                description = "Official Associate Safety Professional (ASP) blueprint guidelines, domain weightages, and exam standards.",
                pdf_url = "https://safety-exams.example/view-book-pdf/12",
                cover_image_url = "https://safety-exams.example/storage/books/covers/9tzrgAXuaM1ihyApCaP8Jtsqj9yAzWxilm7G4MvD.png",
                page_count = 145,
                file_size_mb = "5.4 MB"
            ),
            BookEntity(
                title = "CSP Blueprint (Certified Safety Professional Guide)",
                author = "NORTHWIND TRAINING ACADEMY Board",
                category = "ASP / CSP Board Qualification",
                description = "Official Certified Safety Professional (CSP) domain rubrics, advanced safety management principles, and scoring matrix.",
                pdf_url = "https://safety-exams.example/view-book-pdf/11",
                cover_image_url = "https://safety-exams.example/storage/books/covers/IVd9igYCJqLjhGy7eEB8Ik1xDWGJOk10OXmfe7Jq.png",
                page_count = 180,
                file_size_mb = "6.8 MB"
            ),
            BookEntity(
                title = "Safety Professional's ASP & CSP Exam Preparation Guide",
                author = "NORTHWIND TRAINING Faculty",
                category = "ASP / CSP Board Qualification",
                description = "Comprehensive reference guide with solved practice questions, math formulas, and industrial hygiene calculations.",
                pdf_url = "https://safety-exams.example/view-book-pdf/7",
                cover_image_url = "https://safety-exams.example/storage/books/covers/znA5Icm0X7Qx53WI655tpMXr8Hh2SVln4qzXGbR3.png",
                page_count = 310,
                file_size_mb = "14.2 MB"
            ),
            BookEntity(
                title = "Roger L. Brauer 3rd Edition Safety and Health for Engineers",
                author = "Roger L. Brauer / Wiley Publishing",
                category = "Safety Engineering Standards",
                description = "Fundamental safety engineering textbook covering hazard control, ergonomics, system safety analysis, and electrical safety.",
                pdf_url = "https://safety-exams.example/view-book-pdf/8",
                cover_image_url = "https://safety-exams.example/storage/books/covers/x6hHEapPj2lfCbO2GJWsG9pLeKmlCdmHnvtjfQiS.png",
                page_count = 520,
                file_size_mb = "22.5 MB"
            ),
            BookEntity(
                title = "Fire Safety Management Handbook 3rd Edition",
                author = "Daniel E. Della-Giustina",
                category = "Fire & Life Safety",
                description = "Complete handbook on industrial fire prevention, sprinkler systems, NFPA compliance, and hot work permitting.",
                pdf_url = "https://safety-exams.example/view-book-pdf/9",
                cover_image_url = "https://safety-exams.example/storage/books/covers/k1DKNZmnycHH3dwe5yM117QOFzP8oGYsrIVGnKVb.png",
                page_count = 290,
                file_size_mb = "11.1 MB"
            ),
            BookEntity(
                title = "Fundamentals of Industrial Hygiene 5th Edition",
                author = "Barbara A. Plog / NSC",
                category = "Occupational Health",
                description = "Gold-standard reference for chemical exposure limits, noise evaluation, ventilation design, and biohazard containment.",
                pdf_url = "https://safety-exams.example/view-book-pdf/10",
                cover_image_url = "https://safety-exams.example/storage/books/covers/pUpeUbYFSYeZzltdcllOAHLXAoi7oGkaSUsyMkwa.png",
                page_count = 480,
                file_size_mb = "18.6 MB"
            )
        )

        // The book list is constant and does not depend on the page content.
        return RoyalSeedResult(examSetsList, questionsList, booksList)
    }

    private fun decodeJsUnicode(input: String): String {
        val sb = StringBuilder()
        var i = 0
        while (i < input.length) {
            val c = input[i]
            // An escape starting at i spans i through i+5, so i+5 must lie inside the string. With
            // length 6 and i = 0, 5 < 6 passes; with length 5 it fails and the backslash is copied
            // as is.
            if (c == '\\' && i + 5 < input.length && input[i + 1] == 'u') {
                val hex = input.substring(i + 2, i + 6)
                try {
                    val codePoint = hex.toInt(16)
                    // Each escape yields one UTF-16 unit. A character outside the BMP arrives as
                    // two escapes, whose surrogates end up adjacent in the output.
                    sb.append(codePoint.toChar())
                    i += 6
                    continue
                } catch (e: Exception) {
                    // Invalid escape: keep the backslash as a plain character
                }
            } else if (c == '\\' && i + 1 < input.length && input[i + 1] == '/') {
                sb.append('/')
                i += 2
                continue
            }
            // Reached for ordinary characters and for a backslash whose escape was not decoded.
            sb.append(c)
            i++
        }
        return sb.toString()
    }
}
