/*
 * Launches MainActivity on a fresh app and checks that it opens on sign-in with the bundled
 * accounts, the admin role and the data counts in place.
 */
package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.ExamDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * Order 0 runs FreshApp before the compose rule launches MainActivity, so the reset and the
     * sync URL are in place at start.
     */
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnSignInWithSeededData() {
        rule.waitForText("ENTER EXAM PORTAL")
        val db = ExamDatabase.getDatabase(rule.activity)
        // The sign-in screen can show before seeding is done, so the counts below wait for books
        // to appear first.
        rule.waitUntil(15_000) { runBlocking { db.bookDao().getAllBooks().first().isNotEmpty() } }
        runBlocking {
            listOf("admin", "03001234567", "03001234567_stu").forEach {
                // The id doubles as the failure message.
                assertNotNull(it, db.userDao().getUserById(it))
            }
            assertEquals("ADMIN", db.userDao().getUserById("admin")!!.role)
            assertEquals(3, db.examSetDao().getAllExamSets().first().size)
            assertEquals(4, db.questionDao().getQuestionsForExamSet("EXAM_LEGAL_01").size)
            assertEquals(3, db.bookDao().getAllBooks().first().size)
        }
    }
}
