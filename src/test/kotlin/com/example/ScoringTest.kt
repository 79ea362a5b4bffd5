/*
 * Tests ExamViewModel directly, with no UI, for answer matching and for how the score is rounded
 * against the pass mark. Questions are inserted through the DAO first. Then startExam,
 * selectAnswer and submitExam are called in that order, and awaitMain waits for each asynchronous
 * state change.
 */
package com.example

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.ExamDatabase
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import com.example.ui.viewmodel.ExamState
import com.example.ui.viewmodel.ExamViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ScoringTest {
    @get:Rule
    val fresh = FreshApp()

    /**
     * Lazy, so the view model is built inside the test, after the FreshApp rule has run.
     */
    private val viewModel by lazy { ExamViewModel(ApplicationProvider.getApplicationContext<Application>()) }

    private fun question(id: String, correct: String) = QuestionEntity(
        question_id = id, exam_set_id = "EXAM_T", question_text = "Question $id",
        option_a = "Water", option_b = "Foam", option_c = "Sand", option_d = "Carbon dioxide",
        correct_option = correct, explanation = "", category = "Fire"
    )

    @Test
    fun answersMatchTheCorrectOptionByTextOrByLetter() {
        val byLetter = question("Q1", correct = "B")
        // With a letter key, the answer matches that option's text regardless of case and
        // surrounding spaces, or the letter itself.
        assertTrue(viewModel.isAnswerCorrect(byLetter, " foam "))
        assertTrue(viewModel.isAnswerCorrect(byLetter, "b"))
        assertFalse(viewModel.isAnswerCorrect(byLetter, "Water"))
        val byText = question("Q2", correct = "Carbon dioxide")
        assertTrue(viewModel.isAnswerCorrect(byText, "CARBON DIOXIDE"))
        // With a text key, the letter D of that same option does not count.
        assertFalse(viewModel.isAnswerCorrect(byText, "D"))
    }

    @Test
    fun theScoreIsTruncatedBeforeItMeetsThePassMark() {
        val questions = listOf(question("Q1", "A"), question("Q2", "B"), question("Q3", "C"))
        runBlocking { ExamDatabase.getDatabase(ApplicationProvider.getApplicationContext()).questionDao().insertQuestions(questions) }
        // A pass mark of 67 sits just above two-thirds.
        val set = ExamSetEntity("EXAM_T", "Fire drill", "Fire", 10, 3, passing_percentage = 67, description = "")
        viewModel.startExam(set, "student-1")
        awaitMain { viewModel.currentQuestions.value.size == 3 }
        viewModel.selectAnswer("Q1", "Water")
        viewModel.selectAnswer("Q2", "Foam")
        viewModel.selectAnswer("Q3", "Foam")

        viewModel.submitExam()
        awaitMain { viewModel.examState.value is ExamState.Submitted }
        val failed = (viewModel.examState.value as ExamState.Submitted).attempt
        // Water (A) and Foam (B) are right and Foam for C is wrong: 2 of 3 is 66.67%, truncated to
        // 66, which is below 67.
        assertEquals(66, failed.score)
        assertFalse(failed.passed)

        // Submitting again with the pass mark lowered to 66 turns the same score of 66 into a
        // pass.
        viewModel.submitExam("student-1", set.copy(passing_percentage = 66))
        // The state is already Submitted from the first call, so the wait is for a different
        // attempt object.
        awaitMain { (viewModel.examState.value as ExamState.Submitted).attempt != failed }
        assertTrue((viewModel.examState.value as ExamState.Submitted).attempt.passed)
    }
}
