/*
 * Runs a Legal Aspects of Safety mock exam through the UI: answering, the explanation, flagging,
 * jumping through the question overview, submitting, reviewing results with the tutor, and the
 * timed automatic submit. Each test must call startLegalExam first, because it signs in, confirms
 * the exam and waits for the first question. An answer takes two taps on the same option, and the
 * second tap confirms it. Robolectric's main looper is idled for a set duration so that delayed
 * work, such as tutor replies and the exam clock, advances without real waiting.
 */
package com.example

import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class ExamFlowTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun startLegalExam() {
        rule.signIn("Exam Taker", "03222222222")
        rule.waitForText("Legal Aspects of Safety")
        rule.onAllNodesWithText("START EXAM").onFirst().performClick()
        rule.onNodeWithText("START TEST NOW").performClick()
        rule.waitForText("Which liability theory", substring = true)
    }

    private fun answer(option: String) {
        // Substring matching finds the option by part of its label.
        rule.onNodeWithText(option, substring = true).performClick()
        // The hint shows that the first tap only selected the option; the second tap on it
        // confirms.
        rule.onNodeWithText("Tap selected option again to confirm your answer").assertExists()
        rule.onNodeWithText(option, substring = true).performClick()
    }

    @Test
    fun takeExamSubmitAndReview() {
        startLegalExam()
        answer("Strict liability")
        rule.onNodeWithText("VIEW DETAILED EXPLANATION").performClick()
        // Moves the paused main looper clock on by one second so the delayed explanation can
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.waitForText("✅ Correct! The correct answer is Option B", substring = true)
        rule.onNodeWithText("NEXT").performClick()
        rule.waitForText("What three elements", substring = true)
        answer("Cash, receipt and signature")
        rule.onNodeWithText("☆ FLAG").performClick()
        rule.onNodeWithContentDescription("Question Overview").performClick()
        // Tapping 3 in the overview jumps straight to the third question.
        rule.onNodeWithText("3").performClick()
        rule.waitForText("Negligence requires", substring = true)
        answer("Causation of harm")
        rule.onNodeWithText("SUBMIT").performClick()
        rule.onNodeWithText("Submit Mock Exam?").assertExists()
        rule.onNodeWithText("YES, SUBMIT TEST").performClick()
        rule.waitForText("Needs Revision")
        // 50% means 2 of the 4 questions scored.
        rule.onNodeWithText("50%").assertExists()
        rule.onNodeWithText("Incorrect (2)").performClick()
        rule.onAllNodesWithText("✨ Ask AI Tutor (Gemini)").onFirst().performScrollTo().performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.waitForText("⚠️ Incorrect! The correct answer is Option A", substring = true)
        // With the first box still open, the next question's tutor answers in its own card alone.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("✨ Ask AI Tutor (Gemini)"))
        rule.onNodeWithText("✨ Ask AI Tutor (Gemini)").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.waitForText("The correct answer is Option D", substring = true)
        rule.onAllNodesWithText("AI Study Assistant Analysis", substring = true).assertCountEquals(1)
        rule.onNodeWithText("Dashboard").performClick()
        rule.waitForText("Welcome, Exam Taker (Pakistan)")
        // Past Exam Attempts (1) shows that the submitted attempt was stored and listed on the
        // dashboard.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Past Exam Attempts (1)"))
    }

    @Test
    fun examSubmitsItselfWhenTimeRunsOut() {
        startLegalExam()
        answer("Strict liability")
        // 31 simulated minutes must outlast the exam clock, so the exam ends with no tap on
        // SUBMIT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        rule.waitForText("Needs Revision")
        // Only the first answer was given, so 1 correct of 4 gives 25%.
        rule.onNodeWithText("25%").assertExists()
    }
}
