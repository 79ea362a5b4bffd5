/*
 * Renders the post-exam scorecard from the view model's submitted state: a pass/fail banner with
 * score and correct and incorrect counts, a row of filter chips, and a lazy list of per-question
 * review cards. ExamResultScreen reads the exam state, the AI explanation and the loading flag
 * from ExamViewModel. It passes each card only the part of that state that belongs to its
 * question. QuestionReviewCard lays out one question, its four options through OptionReviewTile,
 * the stored explanation and an AI tutor box that can be opened and closed. OptionReviewTile works
 * out by string matching whether its option is the correct one or the student's pick, and
 * ScoreMetricTile draws one banner figure.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.QuestionEntity
import com.example.ui.theme.crimsonError
import com.example.ui.theme.emeraldSuccess
import com.example.ui.theme.purpleContainer
import com.example.ui.theme.purplePrimary
import com.example.ui.theme.purpleSecondary
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateLightBg
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.ExamState
import com.example.ui.viewmodel.ExamViewModel
import com.example.ui.viewmodel.QuestionResultItem

/**
 * Shows results only while the exam state is Submitted; in any other state it calls onReturnHome
 * during composition and draws nothing. The filter and the tutor question id are remembered before
 * that check, so they are created on every composition whatever the state, and they are lost if
 * the screen leaves composition.
 */
@Composable
fun ExamResultScreen(examViewModel: ExamViewModel, onReturnHome: () -> Unit) {
    // These three flows drive recomposition. A change to any of them recomposes the visible review
    // list.
    val examState by examViewModel.examState.collectAsState()
    val aiExplanation by examViewModel.aiExplanation.collectAsState()
    val isAiLoading by examViewModel.isAiLoading.collectAsState()

    // Answer review filter state
    var filterMode by remember { mutableStateOf(0) } // 0: All, 1: Incorrect only, 2: Flagged only
    // The question whose AI tutor was asked last: the view model's explanation belongs to it.
    var aiQuestionId by remember { mutableStateOf<String?>(null) }

    // The delegated state is copied into a local so the smart cast to Submitted holds for the rest
    // of the function, since a delegated variable cannot be smart cast.
    val result = examState
    if (result !is ExamState.Submitted) {
        onReturnHome()
        return
    }

    // The attempt supplies the title, the pass flag and the score, while questionResults supply
    // each question's correctness, flag and selected option.
    val attempt = result.attempt
    val questionResults = result.questionResults
    // The counts come from the per-question results, not from the attempt, so they always add up
    // to the list size: with 10 results and 7 correct, incorrectCount is 3.
    val correctCount = questionResults.count { it.isCorrect }
    val incorrectCount = questionResults.size - correctCount

    // The filter is recomputed from the full list on every recomposition, and any mode other than
    // 1 or 2 shows everything. With the flagged filter and no flagged questions, the list shows
    // only the banner and the chips.
    val displayedResults = when (filterMode) {
        1 -> questionResults.filter { !it.isCorrect }
        2 -> questionResults.filter { it.isFlagged }
        else -> questionResults
    }

    // The top bar's button calls the view model's exitExam and then onReturnHome. The body is one
    // LazyColumn: the banner, then the filter chips, then one card per displayed result.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ExamResultScreenLambdas.scorecardTitleLambda,
                actions = {
                    Button(
                        onClick = {
                            examViewModel.exitExam()
                            onReturnHome()
                        },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = slateDark),
                        content = ExamResultScreenLambdas.dashboardButtonContent
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(slateLightBg)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Banner Congratulations / Revision
            item {
                // The tint and every banner colour switch on attempt.passed alone; the background
                // is the success or error colour at 10% alpha.
                Card(
                    modifier = Modifier.fillMaxWidth().testTag("result_banner_card"),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (attempt.passed) emeraldSuccess.copy(alpha = 0.1f) else crimsonError.copy(alpha = 0.1f)
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Pass / fail icon
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .background(if (attempt.passed) emeraldSuccess else crimsonError),
                            contentAlignment = Alignment.Center
                        ) {
                            // Trophy on a pass, info icon otherwise; contentDescription is null,
                            // so accessibility services skip it and rely on the text below.
                            Icon(
                                imageVector = if (attempt.passed) Icons.Default.EmojiEvents else Icons.Default.Info,
                                contentDescription = null,
                                modifier = Modifier.size(36.dp),
                                tint = Color.White
                            )
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        Text(
                            text = if (attempt.passed) "Exam Passed!" else "Needs Revision",
                            fontSize = 22.sp,
                            color = if (attempt.passed) emeraldSuccess else crimsonError,
                            fontWeight = FontWeight.Bold
                        )

                        Spacer(modifier = Modifier.height(6.dp))

                        Text(
                            text = attempt.exam_title,
                            fontSize = 14.sp,
                            color = slateMuted,
                            textAlign = TextAlign.Center
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        // Grid Summary Stats
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The score is attempt.score with a percent sign appended; nothing
                            // here rounds or clamps it.
                            ScoreMetricTile("Score", "${attempt.score}%", purplePrimary)
                            ScoreMetricTile("Correct", correctCount.toString(), emeraldSuccess)
                            ScoreMetricTile("Incorrect", incorrectCount.toString(), crimsonError)
                        }
                    }
                }
            }

            // Filter Review Toolbar
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Chip counts come from the unfiltered list, so they stay fixed whatever
                    // filter is active. A click only sets filterMode, which rebuilds
                    // displayedResults on the next composition.
                    FilterChip(
                        selected = filterMode == 0,
                        onClick = { filterMode = 0 },
                        label = { Text("All (${questionResults.size})") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = slateDark,
                            selectedLabelColor = Color.White
                        )
                    )
                    FilterChip(
                        selected = filterMode == 1,
                        onClick = { filterMode = 1 },
                        label = { Text("Incorrect ($incorrectCount)") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = crimsonError,
                            selectedLabelColor = Color.White
                        )
                    )
                    FilterChip(
                        selected = filterMode == 2,
                        onClick = { filterMode = 2 },
                        label = ExamResultScreenLambdas.flaggedFilterLabelLambda,
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = purpleSecondary,
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }

            // Listed Questions Review
            items(displayedResults, key = { it.question.question_id }) { item ->
                val askedHere = aiQuestionId == item.question.question_id
                // Items are keyed by question_id, so ids must be unique in the list, because
                // LazyColumn rejects duplicate keys. A card keeps its remembered toggle while it
                // stays in the list. onAskAi stores the id before calling the view model, so only
                // the matching card sees the result. Example: after asking on q1 and then on q2,
                // q1 receives null and falls back to its own stored explanation.
                QuestionReviewCard(
                    item = item,
                    onAskAi = {
                        aiQuestionId = item.question.question_id
                        examViewModel.askAiStudyAssistant(item.question, item.selectedOption)
                    },
                    aiExplanation = aiExplanation.takeIf { askedHere },
                    isAiLoading = isAiLoading && askedHere
                )
            }
        }
    }
}

/**
 * Draws the value large, bold and coloured, above a small muted title, both centred in one column.
 */
@Composable
fun ScoreMetricTile(title: String, value: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = value,
            color = color,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = title,
            color = slateMuted,
            fontSize = 11.sp
        )
    }
}

/**
 * Card for one reviewed question. Its only local state is whether the AI box is open. The
 * explanation and loading flag come from the caller and are null and false unless this question
 * was the last one sent to the tutor.
 */
@Composable
fun QuestionReviewCard(
    item: QuestionResultItem,
    onAskAi: () -> Unit,
    aiExplanation: String?,
    isAiLoading: Boolean
) {
    val question = item.question
    // This uses plain remember, so the flag is lost when the card leaves composition, for example
    // when it is scrolled far off or filtered out, and the box comes back closed.
    var showAiExplanationBox by remember { mutableStateOf(false) }

    // The test tag includes the question id, so each card has its own tag.
    Card(
        modifier = Modifier.fillMaxWidth().testTag("review_card_${question.question_id}"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header Status row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge uses item.isCorrect as given; the option tiles below derive their own
                // marking from strings.
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = if (item.isCorrect) emeraldSuccess.copy(alpha = 0.15f) else crimsonError.copy(alpha = 0.15f)
                ) {
                    Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Icon(
                            imageVector = if (item.isCorrect) Icons.Default.Check else Icons.Default.Close,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (item.isCorrect) emeraldSuccess else crimsonError
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = if (item.isCorrect) "Correct" else "Incorrect",
                            fontSize = 11.sp,
                            color = if (item.isCorrect) emeraldSuccess else crimsonError,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Text(
                    text = question.category,
                    fontSize = 12.sp,
                    color = slateMuted,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            Text(
                text = question.question_text,
                fontSize = 15.sp,
                color = slateDark,
                fontWeight = FontWeight.SemiBold
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Answer breakdown rows
            OptionReviewTile("A", question.option_a, question, item.selectedOption)
            // Every tile gets the whole question and the raw selection, so all four compare
            // against the same correct_option and selectedOption strings.
            Spacer(modifier = Modifier.height(6.dp))
            OptionReviewTile("B", question.option_b, question, item.selectedOption)
            Spacer(modifier = Modifier.height(6.dp))
            OptionReviewTile("C", question.option_c, question, item.selectedOption)
            Spacer(modifier = Modifier.height(6.dp))
            OptionReviewTile("D", question.option_d, question, item.selectedOption)

            Spacer(modifier = Modifier.height(14.dp))

            // Official Answer Explanation
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = purpleContainer
            ) {
                // The stored explanation is always shown, whether or not the AI box is open.
                Column(modifier = Modifier.padding(14.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.Lightbulb,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = purplePrimary
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "Official Solution:",
                            fontSize = 13.sp,
                            color = purplePrimary,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = question.explanation,
                        fontSize = 13.sp,
                        color = slateDark,
                        lineHeight = 18.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // AI Deep Explanation controls
            OutlinedButton(
                onClick = {
                    showAiExplanationBox = !showAiExplanationBox
                    if (showAiExplanationBox) {
                        // The tutor is asked again each time the box opens. Closing only hides the
                        // box and sends nothing to the view model.
                        onAskAi()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Star,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = purpleSecondary
                )
                Spacer(modifier = Modifier.width(6.dp))
                // The label follows only the local flag, not the loading state, so it switches to
                // the hide text as soon as the box opens.
                Text(
                    text = if (showAiExplanationBox) "Hide AI Insight Tutor" else "✨ Ask AI Tutor (Gemini)",
                    color = purpleSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Only the card whose tutor was asked last receives the view model's explanation and
            // loading state; another open box shows its question's own explanation.
            AnimatedVisibility(visible = showAiExplanationBox) {
                // Inside AnimatedVisibility, this content is composed only while it is visible or
                // animating out.
                Column(
                    modifier = Modifier.padding(top = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        color = slateLightBg
                    ) {
                        Box(modifier = Modifier.padding(14.dp), contentAlignment = Alignment.TopStart) {
                            // Loading takes priority over text: while this card's request is
                            // pending, the spinner replaces the content.
                            if (isAiLoading) {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(18.dp),
                                        color = purplePrimary,
                                        strokeWidth = 2.dp
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(
                                        text = "Consulting AI Tutor...",
                                        fontSize = 12.sp,
                                        color = slateMuted
                                    )
                                }
                            } else {
                                // When this card has no AI text, because another question was
                                // asked last or nothing has arrived yet, the box repeats the
                                // stored explanation instead of staying empty.
                                Text(
                                    text = aiExplanation ?: question.explanation,
                                    fontSize = 13.sp,
                                    color = slateDark,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Marks one option as correct, chosen by the student, or neither, and draws it with matching
 * colours and a trailing label. Both compared sides are trimmed and lowercased first.
 */
@Composable
fun OptionReviewTile(letter: String, text: String, question: QuestionEntity, selectedOpt: String?) {
    // Option comparison that accepts the option text, its letter, or "option x" / "option_x" forms
    val cleanText = text.trim().lowercase()
    val cleanCorrect = question.correct_option.trim().lowercase()
    // A null selection stays null, so neither the text comparison nor the when can match, and no
    // tile is marked as the student's answer.
    val cleanSelected = selectedOpt?.trim()?.lowercase()

    // Either an exact text match or a letter form is enough. Example: correct_option " B " becomes
    // "b", so only tile B is correct. "Paris" matches whichever tile's text becomes "paris", and
    // two options with the same text would both be marked.
    val isThisOptionCorrect = cleanText == cleanCorrect || when (cleanCorrect) {
        "option a", "option_a", "a" -> letter == "A"
        "option b", "option_b", "b" -> letter == "B"
        "option c", "option_c", "c" -> letter == "C"
        "option d", "option_d", "d" -> letter == "D"
        else -> false
    }

    // The same rule applies to the selection: "option_c", "Option C" and "c" all mark tile C, and
    // a selection matching neither text nor letter form marks nothing.
    val isThisOptionSelectedByStudent = cleanText == cleanSelected || when (cleanSelected) {
        "option a", "option_a", "a" -> letter == "A"
        "option b", "option_b", "b" -> letter == "B"
        "option c", "option_c", "c" -> letter == "C"
        "option d", "option_d", "d" -> letter == "D"
        else -> false
    }

    // Correct is tested first, so a correct pick by the student shows green, never red; red
    // appears only on a chosen tile that is not correct.
    val boxColor = when {
        isThisOptionCorrect -> emeraldSuccess.copy(alpha = 0.12f)
        isThisOptionSelectedByStudent -> crimsonError.copy(alpha = 0.12f)
        else -> slateLightBg
    }

    // Plain options get a transparent stroke, so every tile uses the same border modifier and
    // rounded outline.
    val borderStrokeColor = when {
        isThisOptionCorrect -> emeraldSuccess
        isThisOptionSelectedByStudent -> crimsonError
        else -> Color.Transparent
    }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, borderStrokeColor, RoundedCornerShape(10.dp)),
        shape = RoundedCornerShape(10.dp),
        color = boxColor
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The letter colour follows the same precedence as the box: correct, then chosen, then
            // muted.
            Text(
                text = "$letter.",
                fontSize = 12.sp,
                color = if (isThisOptionCorrect) emeraldSuccess else if (isThisOptionSelectedByStudent) crimsonError else slateMuted,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.width(8.dp))

            // weight(1f) gives the option text the remaining width to wrap in, leaving room for
            // the trailing label.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                fontSize = 13.sp,
                color = slateDark,
                fontWeight = if (isThisOptionCorrect || isThisOptionSelectedByStudent) FontWeight.Bold else FontWeight.Normal
            )

            // A tile shows at most one trailing label: one that is both correct and chosen shows
            // only the correct-answer label, the same precedence as the colours.
            if (isThisOptionCorrect) {
                Text(
                    text = " (Correct Answer)",
                    fontSize = 11.sp,
                    color = emeraldSuccess,
                    fontWeight = FontWeight.Bold
                )
            } else if (isThisOptionSelectedByStudent) {
                Text(
                    text = " (Your Answer)",
                    fontSize = 11.sp,
                    color = crimsonError,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
