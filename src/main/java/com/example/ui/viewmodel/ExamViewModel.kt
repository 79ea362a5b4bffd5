/*
 * Runs one timed exam session at a time, and lists the exam sets, books and past attempts that the
 * repository supplies. startExam loads questions, resets the answer, flag and index state, moves
 * examState to InProgress and starts a one-second countdown. submitExam runs when the user asks or
 * when the countdown reaches zero. It grades the current answers with isAnswerCorrect, saves one
 * attempt through the repository and moves examState to Submitted. The option-letter helpers and
 * askAiStudyAssistant reuse the same trim-and-lowercase matching so that grading and explanations
 * agree.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.ExamDatabase
import com.example.data.model.BookEntity
import com.example.data.model.ExamAttemptEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import com.example.data.repository.MockExamRepository
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject

class ExamViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every read and write of persisted data goes through this repository.
     */
    private val repository: MockExamRepository = MockExamRepository(ExamDatabase.getDatabase(application))

    private val _cacheToastMessage = MutableStateFlow<String?>(null)
    val cacheToastMessage: StateFlow<String?> = _cacheToastMessage.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a screen rotation does not restart the query.
     */
    val allExamSets: StateFlow<List<ExamSetEntity>> = repository.allExamSets
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allBooks: StateFlow<List<BookEntity>> = repository.allBooks
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Each call runs stateIn again and so starts its own upstream collection. Callers should keep
     * the returned flow instead of calling this repeatedly.
     */
    fun getUserAttempts(userId: String): StateFlow<List<ExamAttemptEntity>> {
        return repository.getAttemptsForUser(userId)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    // Current Active Exam State
    private val _examState = MutableStateFlow<ExamState>(ExamState.Idle)
    /**
     * Moves from Idle to InProgress in startExam, then to Submitted in submitExam. exitExam sets
     * it back to Idle.
     */
    val examState: StateFlow<ExamState> = _examState.asStateFlow()

    private val _currentQuestions = MutableStateFlow<List<QuestionEntity>>(emptyList())
    val currentQuestions: StateFlow<List<QuestionEntity>> = _currentQuestions.asStateFlow()

    /**
     * Index into currentQuestions. startExam resets it to 0, and the navigation methods below only
     * ever move it to a valid position.
     */
    private val _currentQuestionIndex = MutableStateFlow(0)
    val currentQuestionIndex: StateFlow<Int> = _currentQuestionIndex.asStateFlow()

    // Selected answers map (question_id -> selected option text)
    private val _selectedAnswers = MutableStateFlow<Map<String, String>>(emptyMap())
    val selectedAnswers: StateFlow<Map<String, String>> = _selectedAnswers.asStateFlow()

    // Flagged/starred questions list (question_id)
    private val _flaggedQuestions = MutableStateFlow<Set<String>>(emptySet())
    val flaggedQuestions: StateFlow<Set<String>> = _flaggedQuestions.asStateFlow()

    // Timer state (seconds)
    private val _remainingSeconds = MutableStateFlow(0)
    val remainingSeconds: StateFlow<Int> = _remainingSeconds.asStateFlow()

    /**
     * Kept so the countdown can be cancelled, a second submission can be refused and a stale
     * assistant request can be dropped.
     */
    private var timerJob: Job? = null
    private var submitJob: Job? = null
    private var aiJob: Job? = null
    private var activeExamSet: ExamSetEntity? = null
    /**
     * Remembered by startExam so that the no-argument submitExam can submit without the caller
     * passing the user or set again.
     */
    private var activeUserId = "student"

    // AI Study Assistant Explanation
    private val _aiExplanation = MutableStateFlow<String?>(null)
    val aiExplanation: StateFlow<String?> = _aiExplanation.asStateFlow()

    private val _isAiLoading = MutableStateFlow(false)
    val isAiLoading: StateFlow<Boolean> = _isAiLoading.asStateFlow()

    /**
     * Runs once when the view model is created. The seeding happens in the background, so early
     * list emissions may still be empty.
     */
    init {
        viewModelScope.launch {
            // Seed database with demo content if empty
            repository.seedDefaultDataIfEmpty(application)
        }
    }

    fun startExam(examSet: ExamSetEntity, userId: String) {
        activeUserId = userId
        activeExamSet = examSet
        viewModelScope.launch {
            val questions = repository.getQuestionsForExamSet(examSet.set_id)
            // If question list is empty, fall back to the default exam set, seeding the db first if needed
            val finalQuestions = if (questions.isEmpty()) {
                // The set id used for the fallback is fixed here, whatever set the user picked.
                val fallbackQuestions = repository.getQuestionsForExamSet("EXAM_LEGAL_01")
                if (fallbackQuestions.isEmpty()) {
                    repository.seedDefaultDataIfEmpty()
                    repository.getQuestionsForExamSet("EXAM_LEGAL_01")
                } else {
                    fallbackQuestions
                }
            } else {
                questions
            }

            // All session state is reset before examState becomes InProgress, so observers never
            // see the new set with the previous session's answers or flags.
            _currentQuestions.value = finalQuestions
            _currentQuestionIndex.value = 0
            _selectedAnswers.value = emptyMap()
            _flaggedQuestions.value = emptySet()
            // For example, 45 minutes gives 2700 seconds. This must be set before startTimer runs.
            // Otherwise the loop could read a leftover 0 and submit at once.
            _remainingSeconds.value = examSet.duration_minutes * 60
            _examState.value = ExamState.InProgress(examSet)

            startTimer(userId, examSet)
        }
    }

    /**
     * Cancels any earlier countdown first, so only one countdown ever ticks down remainingSeconds.
     */
    private fun startTimer(userId: String, examSet: ExamSetEntity) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (_remainingSeconds.value > 0) {
                delay(1000)
                // Ticks about once a second. A duration of 0 minutes skips the loop and goes
                // straight to the submit check.
                _remainingSeconds.value -= 1
            }
            // Auto submit exam when timer runs out
            if (_examState.value is ExamState.InProgress) {
                submitExam(userId, examSet)
            }
        }
    }

    /**
     * A new map is built each time, so the StateFlow sees an unequal value and emits. Choosing the
     * same option again produces an equal map, and nothing is emitted.
     */
    fun selectAnswer(questionId: String, optionText: String) {
        val currentMap = _selectedAnswers.value.toMutableMap()
        currentMap[questionId] = optionText
        _selectedAnswers.value = currentMap
    }

    /**
     * Pressing twice restores the original set.
     */
    fun toggleFlagQuestion(questionId: String) {
        val currentSet = _flaggedQuestions.value.toMutableSet()
        if (currentSet.contains(questionId)) {
            currentSet.remove(questionId)
        } else {
            currentSet.add(questionId)
        }
        _flaggedQuestions.value = currentSet
    }

    fun goToQuestion(index: Int) {
        // Indexes outside the range are ignored. With no questions loaded, every index is ignored.
        if (index in 0 until _currentQuestions.value.size) {
            _currentQuestionIndex.value = index
        }
    }

    fun nextQuestion() {
        // With an empty list the bound is -1, so the index stays at 0.
        if (_currentQuestionIndex.value < _currentQuestions.value.size - 1) {
            _currentQuestionIndex.value += 1
        }
    }

    fun previousQuestion() {
        if (_currentQuestionIndex.value > 0) {
            _currentQuestionIndex.value -= 1
        }
    }

    fun submitExam() {
        // Does nothing until startExam has set activeExamSet.
        activeExamSet?.let { submitExam(activeUserId, it) }
    }

    /**
     * When the countdown itself calls this, cancelling timerJob only stops the countdown
     * coroutine. The submission runs in its own submitJob.
     */
    fun submitExam(userId: String, examSet: ExamSetEntity) {
        // A second tap while the first submission is still saving stores no second attempt.
        if (submitJob?.isActive == true) return
        timerJob?.cancel()
        submitJob = viewModelScope.launch {
            // The answers are snapshotted now, so any answer changed after submission starts is
            // not graded.
            val questions = _currentQuestions.value
            val answers = _selectedAnswers.value
            val flagged = _flaggedQuestions.value

            var correctCount = 0
            val results = mutableListOf<QuestionResultItem>()
            val answersJsonObject = JSONObject()

            questions.forEach { q ->
                val selected = answers[q.question_id]
                // An unanswered question counts as wrong, and in the saved JSON it is stored as an
                // empty string.
                val isCorrect = selected != null && isAnswerCorrect(q, selected)
                if (isCorrect) correctCount++
                
                answersJsonObject.put(q.question_id, selected ?: "")

                results.add(
                    QuestionResultItem(
                        question = q,
                        selectedOption = selected,
                        isCorrect = isCorrect,
                        isFlagged = flagged.contains(q.question_id)
                    )
                )
            }

            // Integer division truncates. For example, 7 correct out of 9 gives 700 / 9 = 77. An
            // empty question list scores 0 instead of dividing by zero.
            val score = if (questions.isNotEmpty()) {
                (correctCount * 100) / questions.size
            } else 0

            // The pass check is inclusive, so a score of 70 against a passing percentage of 70
            // passes.
            val isPassed = score >= examSet.passing_percentage

            // The id is "ATT_" followed by the first eight characters of a random UUID.
            val attemptId = "ATT_${UUID.randomUUID().toString().take(8)}"
            val attempt = ExamAttemptEntity(
                attempt_id = attemptId,
                user_id = userId,
                exam_set_id = examSet.set_id,
                exam_title = examSet.title,
                score = score,
                total_questions = questions.size,
                passed = isPassed,
                timestamp = System.currentTimeMillis(),
                answers_json = answersJsonObject.toString()
            )

            repository.saveAttempt(attempt)
            // The state changes only after the save call returns, so the Submitted screen shows an
            // attempt that has already been passed to the repository.
            _examState.value = ExamState.Submitted(attempt, results)
        }
    }

    /**
     * Correctness Mapper Logic. Maps question's corresponding option to picked option.
     */
    fun isAnswerCorrect(question: QuestionEntity, selectedOptionText: String): Boolean {
        // Both sides are trimmed and lowercased, so " Paris " matches "paris".
        val cleanCorrect = question.correct_option.trim().lowercase()
        val cleanSelected = selectedOptionText.trim().lowercase()

        // 1. Exact text match
        if (cleanCorrect == cleanSelected) return true

        // 2. Option letter matching
        when (cleanCorrect) {
            "a", "option a", "option_a" -> {
                // When correct_option names a letter, either that option's text or the bare letter
                // is accepted. For example, with correct_option "B" and option_b "Paris", both
                // "paris" and "b" are graded correct.
                val optA = question.option_a.trim().lowercase()
                return cleanSelected == optA || cleanSelected == "a"
            }
            "b", "option b", "option_b" -> {
                val optB = question.option_b.trim().lowercase()
                return cleanSelected == optB || cleanSelected == "b"
            }
            "c", "option c", "option_c" -> {
                val optC = question.option_c.trim().lowercase()
                return cleanSelected == optC || cleanSelected == "c"
            }
            "d", "option d", "option_d" -> {
                val optD = question.option_d.trim().lowercase()
                return cleanSelected == optD || cleanSelected == "d"
            }
        }
        return false
    }

    /**
     * Maps the correct option to its letter A, B, C or D.
     */
    fun getCorrectOptionLetter(question: QuestionEntity): String {
        // Accepts a correct_option stored either as a letter alias or as the option's own text.
        val cleanCorrect = question.correct_option.trim().lowercase()
        val optA = question.option_a.trim().lowercase()
        val optB = question.option_b.trim().lowercase()
        val optC = question.option_c.trim().lowercase()
        val optD = question.option_d.trim().lowercase()

        // Branches are checked in order A to D, so the first branch whose alias or text matches
        // wins.
        return when {
            cleanCorrect in listOf("a", "option a", "option_a") || cleanCorrect == optA -> "A"
            cleanCorrect in listOf("b", "option b", "option_b") || cleanCorrect == optB -> "B"
            cleanCorrect in listOf("c", "option c", "option_c") || cleanCorrect == optC -> "C"
            cleanCorrect in listOf("d", "option d", "option_d") || cleanCorrect == optD -> "D"
            else -> "A" // Fallback general
        }
    }

    /**
     * Converts a chosen option text, or a bare letter, back into its letter, using the same
     * normalisation as grading.
     */
    fun getOptionLetterByText(question: QuestionEntity, text: String): String {
        val clean = text.trim().lowercase()
        val optA = question.option_a.trim().lowercase()
        val optB = question.option_b.trim().lowercase()
        val optC = question.option_c.trim().lowercase()
        val optD = question.option_d.trim().lowercase()

        return when {
            clean == optA || clean == "a" -> "A"
            clean == optB || clean == "b" -> "B"
            clean == optC || clean == "c" -> "C"
            clean == optD || clean == "d" -> "D"
            else -> "A"
        }
    }

    fun getOptionTextByLetter(question: QuestionEntity, letter: String): String {
        // The letter is uppercased first, so "c" and "C" both return option_c unchanged, without
        // trimming.
        return when (letter.uppercase()) {
            "A" -> question.option_a
            "B" -> question.option_b
            "C" -> question.option_c
            "D" -> question.option_d
            else -> question.option_a
        }
    }

    fun getCorrectOptionText(question: QuestionEntity): String {
        // Turns correct_option into the displayed option text, whether correct_option was stored
        // as a letter or as text.
        val letter = getCorrectOptionLetter(question)
        return getOptionTextByLetter(question, letter)
    }

    /**
     * Offline study assistant: after a short delay, reports whether the user's answer
     * was correct, the correct option letter and the question's rationale.
     */
    fun askAiStudyAssistant(question: QuestionEntity, userSelected: String?) {
        // A new request cancels one still thinking, so the loading flag and the explanation belong
        // to the question asked last.
        aiJob?.cancel()
        // The explanation is cleared before the delay, so the previous text disappears while the
        // loading flag is shown.
        aiJob = viewModelScope.launch {
            _isAiLoading.value = true
            _aiExplanation.value = null
            delay(500) // Simulated AI thinking time

            // Uses the same grading as submitExam, so the verdict matches the result screen.
            val isUserCorrect = userSelected != null && isAnswerCorrect(question, userSelected)

            _aiExplanation.value = "🤖 AI Study Assistant Analysis:\n" +
                (if (isUserCorrect) "✅ Correct! " else "⚠️ Incorrect! ") +
                "The correct answer is Option ${getCorrectOptionLetter(question)}" +
                ".\n\n• Rationale: ${question.explanation}"

            _isAiLoading.value = false
        }
    }

    /**
     * Stops the countdown so it cannot submit after leaving. The loaded questions and answers stay
     * in their flows until the next startExam resets them.
     */
    fun exitExam() {
        timerJob?.cancel()
        _examState.value = ExamState.Idle
        _aiExplanation.value = null
    }
}
