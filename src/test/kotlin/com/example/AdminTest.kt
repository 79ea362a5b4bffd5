/*
 * Drives the admin dashboard end to end through MainActivity under Robolectric, and checks each
 * change in the app's database rather than only on screen. FreshApp is the outer rule, so its
 * setup runs before the activity rule launches the activity. The helpers pair each UI action with
 * a wait. clickInList waits for the admin message to clear before it scrolls to a node and taps
 * it, and awaitDb polls a suspend database query while Compose idles. The single test must keep
 * its steps in order, because the final sign-in uses the student account created near the start.
 */
package com.example

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.lifecycle.ViewModelProvider
import com.example.data.local.ExamDatabase
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Runs on Robolectric's default small screen: on taller ones a dialog with text fields never lets
 * Compose go idle under Robolectric.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h470dp")
class AdminTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy because rule.activity exists only after the activity rule has launched MainActivity.
     */
    private val db by lazy { ExamDatabase.getDatabase(rule.activity) }

    private fun scrollTo(matcher: SemanticsMatcher) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)

    /**
     * Keyed to the activity as owner, so it returns the activity-scoped AdminViewModel instead of
     * building a new one; clickInList reads its adminMessage.
     */
    private val adminViewModel by lazy { ViewModelProvider(rule.activity)[AdminViewModel::class.java] }

    /** Like a user, waits for the last snackbar to go before tapping what it may cover. */
    private fun clickInList(matcher: SemanticsMatcher) {
        // Idling inside the condition lets pending work run between checks; after 10 seconds
        // waitUntil fails the test with a timeout.
        rule.waitUntil(10_000) { rule.waitForIdle(); adminViewModel.adminMessage.value == null }
        scrollTo(matcher)
        // An item that is already composed is not moved by scrollTo; bring the node itself in view.
        rule.onNode(matcher).performScrollTo().performClick()
    }

    /**
     * Limits the match to text inside a dialog, so a node with the same label outside it cannot
     * make the match ambiguous.
     */
    private fun clickInDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()

    /** waitUntil alone does not run the main looper, where the view model's writes resume. */
    private fun awaitDb(condition: suspend () -> Boolean) = rule.waitUntil(10_000) {
        rule.waitForIdle()
        // runBlocking lets the plain waitUntil predicate call suspend DAO methods; each poll
        // blocks until its query returns.
        runBlocking { condition() }
    }

    @Test
    fun adminManagesUsersQuestionsAndBooks() {
        rule.signIn("Admin", "admin")
        rule.waitForText("ADMIN DASHBOARD")
        rule.onNodeWithText("ADMIN DASHBOARD").performClick()
        rule.waitForText("Statistics")
        // Waiting for the 12 starting questions means the later count of 17 measures only what the
        // CSV import adds.
        awaitDb { db.questionDao().getQuestionCount() == 12 }

        rule.onNodeWithText("CREATE STUDENT").performClick()
        rule.typeInto("User ID", "stud1")
        rule.typeInto("Full Name", "New Student")
        rule.typeInto("Password", "secret")
        clickInDialog("CREATE")
        awaitDb { db.userDao().getUserById("stud1") != null }

        // Only the BLOCK inside the card tagged for 03001234567_stu matches, so BLOCK buttons on
        // other user cards are left alone.
        clickInList(hasText("BLOCK") and hasAnyAncestor(hasTestTag("user_card_03001234567_stu")))
        // A blocked account is read back as is_active == false on that row.
        awaitDb { db.userDao().getUserById("03001234567_stu")?.is_active == false }
        rule.waitUntil { rule.onAllNodes(hasText("Blocked")).fetchSemanticsNodes().isNotEmpty() }

        clickInList(hasText("LOAD SAMPLE CSV"))
        clickInList(hasText("COMMIT TO DATABASE"))
        // 12 questions before the import and 17 after, so the commit must add exactly 5.
        awaitDb { db.questionDao().getQuestionCount() == 17 }

        // The book form sits further down the scrolling list, so it is brought into view before
        // typing into Title.
        scrollTo(hasText("Title"))
        rule.typeInto("Title", "Confined Space Entry")
        clickInList(hasText("ADD BOOK"))
        awaitDb { db.bookDao().getAllBooks().first().any { it.title == "Confined Space Entry" } }
        // Picks the DELETE BOOK whose ancestor has the new title as a direct child, so buttons for
        // other books are not matched.
        clickInList(hasText("DELETE BOOK") and hasAnyAncestor(hasAnyChild(hasText("Confined Space Entry"))))
        clickInDialog("CONFIRM")
        awaitDb { db.bookDao().getAllBooks().first().none { it.title == "Confined Space Entry" } }

        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithContentDescription("Logout").performClick()
        rule.signIn("New Student", "stud1")
        // This sign-in is expected to fail with the password error; the password set at creation
        // then lets the same student in.
        rule.waitForText("Incorrect password for this account.")
        rule.typeInto("Password (if set by the admin)", "secret")
        rule.onNodeWithText("ENTER EXAM PORTAL").performScrollTo().performClick()
        rule.waitForText("Welcome, New Student")
    }
}
