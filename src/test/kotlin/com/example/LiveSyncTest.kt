/*
 * Checks that the app's start fetches its catalogue over HTTP from a local server and stores it in
 * the database. SiteStandIn launches a Python script that serves the given categories JSON on a
 * free port. FreshApp receives that server's address, and the activity starts last, so the rule
 * order 0, 1, 2 has to hold. The test then reads the stored exam sets, questions and books back
 * through the DAOs.
 */
package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.ExamDatabase
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/**
 * Starts the website stand-in (stubs/royal_site_stub.py) on [port] with [categoriesJson].
 * With the stand-in down the start seeds the bundled data instead: StartTest runs that way.
 */
class SiteStandIn(private val port: Int, private val categoriesJson: String) : ExternalResource() {
    /**
     * lateinit is safe to read in after, because ExternalResource skips after when before throws.
     */
    private lateinit var process: Process

    override fun before() {
        val categories = File.createTempFile("categories", ".json").apply { writeText(categoriesJson) }
        process = ProcessBuilder("python3", "stubs/royal_site_stub.py", categories.path, port.toString()).start()
        // Reading one line blocks until the script writes to standard output; that first line is
        // taken as the sign that it is serving.
        process.inputStream.bufferedReader().readLine()
    }

    override fun after() {
        process.destroy()
    }
}

@RunWith(AndroidJUnit4::class)
class LiveSyncTest {
    /**
     * Binding port 0 makes the OS choose a free port; the socket is closed at once so the Python
     * server can bind that port.
     */
    private val port = ServerSocket(0).use { it.localPort }

    @get:Rule(order = 0)
    val site = SiteStandIn(
        port,
        """[
          {"id": 4, "name": "Risk Management", "questions": [
            {"q": "Risk is likelihood times what?", "options": ["Cost", "Time", "Severity", "Staff"], "correct": 2, "explanation": "Risk = likelihood × severity."},
            {"q": "Which form lists a task's hazards step by step?", "options": ["Job safety analysis", "Payroll", "Invoice", "Roster"], "correct": 0}
          ]},
          {"id": 9, "name": "TRAIL", "questions": [{"q": "Trial", "options": ["a", "b", "c", "d"], "correct": 1}]}
        ]"""
    )

    @get:Rule(order = 1)
    val fresh = FreshApp("http://localhost:$port/")

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startStoresTheCatalogueParsedFromTheWebsite() {
        rule.signIn("Live Learner", "03007770001")
        rule.waitForText("Risk Management")
        val db = ExamDatabase.getDatabase(rule.activity)
        // Books are the last part of the catalogue to be stored.
        rule.waitUntil(15_000) { runBlocking { db.bookDao().getAllBooks().first().isNotEmpty() } }
        runBlocking {
            // Only DOMAIN_4 is expected, so the TRAIL category with id 9 must not be stored as an
            // exam set.
            assertEquals(listOf("DOMAIN_4"), db.examSetDao().getAllExamSets().first().map { it.set_id })
            val questions = db.questionDao().getQuestionsForExamSet("DOMAIN_4")
            // Question IDs count from 1 within the domain, and the correct indexes 2 and 0 become
            // the letters C and A.
            assertEquals(listOf("Q_DOMAIN_4_1" to "C", "Q_DOMAIN_4_2" to "A"), questions.map { it.question_id to it.correct_option })
            assertEquals("Risk = likelihood × severity.", questions.first().explanation)
            // The JSON lists no books, yet six are expected once the start has finished.
            assertEquals(6, db.bookDao().getAllBooks().first().size)
        }
    }
}
