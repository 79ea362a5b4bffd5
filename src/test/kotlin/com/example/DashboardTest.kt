/*
 * Student dashboard tests that drive MainActivity under Robolectric after the FreshApp rule has
 * run. They cover starting a domain exam behind a confirmation dialog, the premium entry screen,
 * and the e-book library's search, in-app reader and external link. Each test signs in as the same
 * student and waits for text that proves the screen has loaded. Items below the fold are reached
 * by scrolling the screen's scrollable container to a node with the given text.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * performScrollToNode throws AssertionError when no node has that text, which the tests use
     * both to wait and to assert absence.
     */
    private fun scrollTo(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
    }

    /** Books are seeded after the failed website fetch, so the first ones may still be coming. */
    private fun awaitAndScrollTo(text: String) {
        // runCatching turns each failed scroll into false, so waitUntil keeps retrying until the
        // book is listed or 15 seconds pass.
        rule.waitUntil(15_000) { runCatching { scrollTo(text) }.isSuccess }
    }

    @Test
    fun domainsStartAnExamAfterConfirmation() {
        rule.signIn("Bilal Ahmed", "03005550001")
        rule.waitForText("Fire Prevention and Protection")
        rule.onAllNodesWithText("START EXAM").onFirst().performClick()
        // Cancel must close the dialog without starting the exam, so its START TEST NOW button no
        // longer exists.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("START TEST NOW").assertDoesNotExist()
        rule.onAllNodesWithText("START EXAM").onFirst().performClick()
        rule.onNodeWithText("START TEST NOW").performClick()
        rule.waitForText("Question 1 of 4")
        rule.onNodeWithContentDescription("Exit Exam").performClick()
        rule.waitForText("Official Board Examination Domains")
    }

    @Test
    fun premiumAccessOpensThePinScreen() {
        rule.signIn("Bilal Ahmed", "03005550001")
        rule.waitForText("👑 GET PREMIUM ACCESS")
        rule.onNodeWithText("👑 GET PREMIUM ACCESS").performClick()
        rule.waitForText("Premium Access Required")
        rule.onNodeWithText("Return to Dashboard").performClick()
        rule.waitForText("Welcome, Bilal Ahmed (Pakistan)")
    }

    @Test
    fun libraryIsSearchedReadInAppAndOpenedInTheBrowser() {
        rule.signIn("Bilal Ahmed", "03005550001")
        rule.waitForText("Welcome, Bilal Ahmed (Pakistan)")
        scrollTo("No past exam attempts yet. Choose a domain above to begin!")
        awaitAndScrollTo("Industrial Hygiene Primer")
        scrollTo("E-Book Library")
        // onNode needs exactly one match, so the library search must be the only editable field on
        // the screen.
        val search = rule.onNode(hasSetTextAction())
        search.performTextInput("fire safety board")
        scrollTo("Fire Protection Handbook")
        // The filter must hide books that do not match, so scrolling to the primer now has to
        // fail.
        assertThrows(AssertionError::class.java) { scrollTo("Industrial Hygiene Primer") }
        search.performTextClearance()
        search.performTextInput("no such book")
        scrollTo("No books found.")
        // Clear empties the query, which brings the full list back.
        rule.onNodeWithContentDescription("Clear").performClick()
        scrollTo("Fire Protection Handbook")

        rule.onAllNodesWithText("📖 READ IN APP").onFirst().performClick()
        rule.onNodeWithText("PDF Reader").assertExists()
        rule.onNodeWithContentDescription("Close PDF Reader").performClick()
        rule.waitForText("Welcome, Bilal Ahmed (Pakistan)")

        scrollTo("Industrial Hygiene Primer")
        // OPEN must start an ACTION_VIEW intent; Robolectric records it instead of opening a
        // browser, and nextStartedActivity returns it.
        rule.onAllNodesWithText("OPEN").onFirst().performClick()
        val intent = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("https://library.example/books/"))
    }
}
