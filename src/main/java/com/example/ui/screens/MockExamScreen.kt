/*
 * Runs one mock exam from ExamViewModel flows: questions, current index, confirmed answers, flags,
 * remaining seconds and the AI explanation. Once examState is Submitted, ExamResultScreen replaces
 * the whole exam. Answering takes two taps. The first tap stores the option text in local
 * markedOption, and the second calls selectAnswer, so confirmed answers live in the view model by
 * question_id while the pending mark stays on screen. Navigation, flagging, explanations and
 * submission all go to the view model. The screen keeps only the pending mark and which panels or
 * dialogs are open.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ExamSetEntity
import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.crimsonError
import com.example.ui.theme.purpleContainer
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateLightBg
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.ExamState
import com.example.ui.viewmodel.ExamViewModel

@Composable
fun MockExamScreen(
    examSet: ExamSetEntity,
    userId: String,
    examViewModel: ExamViewModel,
    onFinishExam: () -> Unit,
    onExitExam: () -> Unit
) {
    val examState by examViewModel.examState.collectAsState()
    // This check comes before any other flow is collected, so after submission nothing of the exam
    // is composed. The early return also skips both dialogs.
    if (examState is ExamState.Submitted) {
        ExamResultScreen(examViewModel, onReturnHome = onFinishExam)
        return
    }

    val questions by examViewModel.currentQuestions.collectAsState()
    val index by examViewModel.currentQuestionIndex.collectAsState()
    val selectedAnswers by examViewModel.selectedAnswers.collectAsState()
    val flagged by examViewModel.flaggedQuestions.collectAsState()
    val remainingSeconds by examViewModel.remainingSeconds.collectAsState()
    val aiExplanation by examViewModel.aiExplanation.collectAsState()
    val isAiLoading by examViewModel.isAiLoading.collectAsState()

    var showOverview by remember { mutableStateOf(false) }
    var showSubmitDialog by remember { mutableStateOf(false) }
    // The first tap marks an option; a second tap on the same option confirms it.
    var markedOption by remember(index) { mutableStateOf<String?>(null) }
    // Keyed on index like markedOption, so any move to another question clears a pending mark and
    // hides the explanation panel.
    var showExplanation by remember(index) { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize().background(slateLightBg)) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(top = 28.dp, start = 4.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Exiting calls onExitExam straight away, with no confirmation and no submitExam call.
            IconButton(onClick = onExitExam, content = MockExamScreenLambdas.exitIconLambda)
            Column(modifier = Modifier.weight(1f)) {
                Text(text = examSet.title, color = slateDark, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                // index is zero-based, so index 0 with 40 questions reads "Question 1 of 40".
                Text(
                    text = "Question ${index + 1} of ${questions.size}",
                    color = slateMuted,
                    fontSize = 12.sp
                )
            }
            // Seconds are split into minutes and remainder, each padded to two digits: 125 shows
            // as 02:05. Under 60 seconds the timer turns crimsonError.
            Text(
                text = "%02d:%02d".format(remainingSeconds / 60, remainingSeconds % 60),
                color = if (remainingSeconds < 60) crimsonError else RoyalNavy,
                fontWeight = FontWeight.ExtraBold
            )
            IconButton(onClick = { showOverview = true }, content = MockExamScreenLambdas.gridIconLambda)
        }

        // getOrNull covers both an empty list while questions load and an index past the end.
        // Either way a spinner shows, and return@Column skips the question body and the bottom
        // bar, while the header above stays.
        val question = questions.getOrNull(index)
        if (question == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = RoyalNavy)
            }
            return@Column
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = question.category, color = slateMuted, fontSize = 12.sp, modifier = Modifier.weight(1f))
                // Flags are looked up by question_id, so a flag follows the question rather than
                // its position.
                val isFlagged = question.question_id in flagged
                TextButton(onClick = { examViewModel.toggleFlagQuestion(question.question_id) }) {
                    Text(if (isFlagged) "★ FLAGGED" else "☆ FLAG", color = if (isFlagged) RoyalGold else slateMuted)
                }
            }
            Text(text = question.question_text, color = slateDark, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.height(12.dp))

            // The confirmed answer is stored as the option text, not the letter. It is null until
            // a second tap confirms one.
            val confirmed = selectedAnswers[question.question_id]
            listOf("A" to question.option_a, "B" to question.option_b, "C" to question.option_c, "D" to question.option_d)
                .forEach { (letter, text) ->
                    val isConfirmed = confirmed == text
                    val isMarked = markedOption == text
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .background(
                                if (isConfirmed) RoyalNavy else if (isMarked) purpleContainer else Color.White,
                                RoundedCornerShape(12.dp)
                            )
                            .border(1.dp, if (isMarked) RoyalNavy else slateLightBg, RoundedCornerShape(12.dp))
                            .clickable {
                                // isMarked is read from the last composition. The first tap sets
                                // markedOption, the recomposition flips isMarked, and the next tap
                                // on the same option confirms it. Tapping a different option only
                                // moves the mark. Clearing the mark after confirming leaves the
                                // option drawn in confirmed navy.
                                if (isMarked) {
                                    examViewModel.selectAnswer(question.question_id, text)
                                    markedOption = null
                                } else {
                                    markedOption = text
                                }
                            }
                            .padding(14.dp)
                    ) {
                        Text(
                            text = "$letter.  $text",
                            color = if (isConfirmed) Color.White else slateDark,
                            fontWeight = if (isConfirmed || isMarked) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            // The hint shows only while a mark is pending, that is, between the first and second
            // tap.
            if (markedOption != null) {
                MockExamScreenLambdas.tapAgainHintLambda()
            }

            Spacer(modifier = Modifier.height(8.dp))
            // showExplanation is set before the request so the spinner can appear while
            // isAiLoading is true. The confirmed answer is sent, which is null when nothing is
            // confirmed, never the pending mark.
            OutlinedButton(
                onClick = {
                    showExplanation = true
                    examViewModel.askAiStudyAssistant(question, confirmed)
                },
                modifier = Modifier.fillMaxWidth(),
                content = MockExamScreenLambdas.viewExplanationButtonContent
            )
            if (showExplanation) {
                Spacer(modifier = Modifier.height(8.dp))
                if (isAiLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = RoyalNavy)
                } else {
                    // Nothing is drawn if loading has ended and aiExplanation is still null.
                    aiExplanation?.let {
                        Text(
                            text = it,
                            color = slateDark,
                            fontSize = 13.sp,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(purpleContainer, RoundedCornerShape(12.dp))
                                .padding(12.dp)
                        )
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Previous is off at index 0 and Next at the last index, so with 10 questions Next
            // disables at index 9. The view model is only asked to move within range.
            OutlinedButton(onClick = { examViewModel.previousQuestion() }, enabled = index > 0) {
                Text("PREVIOUS")
            }
            OutlinedButton(onClick = { examViewModel.nextQuestion() }, enabled = index < questions.size - 1) {
                Text("NEXT")
            }
            // This only opens the confirmation dialog. submitExam runs from its confirm button.
            Button(
                onClick = { showSubmitDialog = true },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy)
            ) {
                Text("SUBMIT", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
    }

    // Both dialogs sit outside the Column, so they still show when the question body returns
    // early. The count uses selectedAnswers.size, so pending marks are not counted as answered.
    if (showSubmitDialog) {
        AlertDialog(
            onDismissRequest = { showSubmitDialog = false },
            title = MockExamScreenLambdas.submitDialogTitleLambda,
            text = {
                Text("You answered ${selectedAnswers.size} of ${questions.size} questions. Submit now?")
            },
            confirmButton = {
                Button(
                    onClick = {
                        showSubmitDialog = false
                        examViewModel.submitExam(userId, examSet)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy),
                    content = MockExamScreenLambdas.submitButtonContent
                )
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { showSubmitDialog = false },
                    content = MockExamScreenLambdas.continueButtonContent
                )
            }
        )
    }

    if (showOverview) {
        AlertDialog(
            onDismissRequest = { showOverview = false },
            title = { Text("Question Overview", color = slateDark, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // chunked(5) lays out the cells five per row, so 12 questions give rows of 5,
                    // 5 and 2.
                    questions.indices.chunked(5).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            row.forEach { i ->
                                val id = questions[i].question_id
                                // A 2.dp crimsonError border marks the cell for the current index.
                                // Other cells get a transparent border of the same width, so all
                                // cells keep the same size.
                                Box(
                                    modifier = Modifier
                                        .size(40.dp)
                                        .background(
                                            when {
                                                // Flagged takes priority over answered, so a flagged
                                                // question shows gold even after it is answered.
                                                id in flagged -> RoyalGold
                                                id in selectedAnswers -> RoyalNavy
                                                else -> slateLightBg
                                            },
                                            RoundedCornerShape(8.dp)
                                        )
                                        .border(
                                            2.dp,
                                            if (i == index) crimsonError else Color.Transparent,
                                            RoundedCornerShape(8.dp)
                                        )
                                        .clickable {
                                            // Jumping and closing happen together, so one tap both
                                            // moves to the question and dismisses the overview.
                                            // The index change also resets the pending mark and
                                            // the explanation panel.
                                            examViewModel.goToQuestion(i)
                                            showOverview = false
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // White text is used only on navy cells, which are answered
                                    // and not flagged. Gold and grey cells keep dark text.
                                    Text(
                                        text = "${i + 1}",
                                        color = if (id in flagged || id !in selectedAnswers) slateDark else Color.White,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                    // The legend names only navy and gold. Grey cells are unanswered and
                    // unflagged, and the crimson border marks the current question.
                    Text("Navy: answered • Gold: flagged", color = slateMuted, fontSize = 11.sp)
                }
            },
            confirmButton = {
                TextButton(onClick = { showOverview = false }) { Text("CLOSE") }
            }
        )
    }
}
