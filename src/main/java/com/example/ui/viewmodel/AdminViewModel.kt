/*
 * Backs an admin screen: it turns the repository's user, question and book streams into
 * StateFlows, folds them into dashboard counts and runs the edits that write back through the
 * repository. CSV questions move in two stages. First they are parsed into an in-memory preview
 * list, then `commitPreviewQuestionsToDatabase` writes that list and empties it. Each action
 * reports its outcome through one nullable message flow, which the UI reads and resets with
 * `clearAdminMessage`.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.ExamDatabase
import com.example.data.model.BookEntity
import com.example.data.model.QuestionEntity
import com.example.data.model.UserEntity
import com.example.data.repository.MockExamRepository
import com.example.data.utils.CsvImporter
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: MockExamRepository

    /**
     * Property initializers and init blocks run top to bottom, so this block must stay above the
     * `stateIn` properties that read `repository`.
     */
    init {
        val database = ExamDatabase.getDatabase(application)
        repository = MockExamRepository(database)
    }

    // All users
    val allUsers: StateFlow<List<UserEntity>> = repository.allUsers
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // All questions
    val allQuestions: StateFlow<List<QuestionEntity>> = repository.allQuestions
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // All books
    val allBooks: StateFlow<List<BookEntity>> = repository.allBooks
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * The counts shown on the admin dashboard.
     */
    data class AdminStats(
        val totalUsers: Int = 0,
        val activeUsers: Int = 0,
        val totalQuestions: Int = 0,
        val totalBooks: Int = 0
    )

    /**
     * Recomputes whenever any of the three lists emits. For example, 3 users with 2 active, 10
     * questions and 1 book give AdminStats(3, 2, 10, 1). It starts at all zeros, and the upstream
     * keeps running for 5 seconds after the last collector leaves.
     */
    val stats: StateFlow<AdminStats> = combine(allUsers, allQuestions, allBooks) { users, questions, books ->
        AdminStats(users.size, users.count { it.is_active }, questions.size, books.size)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AdminStats())

    // Parsed preview questions
    private val _parsedPreviewQuestions = MutableStateFlow<List<QuestionEntity>>(emptyList())
    val parsedPreviewQuestions: StateFlow<List<QuestionEntity>> = _parsedPreviewQuestions.asStateFlow()

    // Success/Admin message
    private val _adminMessage = MutableStateFlow<String?>(null)
    /**
     * There is one message slot, so a newer message replaces an unread one. Setting an equal value
     * on a StateFlow does not emit, so it must be reset to null before the same text can be shown
     * again.
     */
    val adminMessage: StateFlow<String?> = _adminMessage.asStateFlow()

    fun clearAdminMessage() {
        _adminMessage.value = null
    }

    // User Management
    fun createStudentUser(userId: String, fullName: String, password: String, durationDays: Int) {
        // Validation runs synchronously before any coroutine starts. `durationDays` is not checked
        // here.
        if (userId.isBlank() || fullName.isBlank() || password.isBlank()) {
            _adminMessage.value = "All user fields are required."
            return
        }
        viewModelScope.launch {
            // The duplicate check uses the trimmed ID, which is the same form the user is stored
            // under.
            val existing = repository.getUserById(userId.trim())
            if (existing != null) {
                _adminMessage.value = "User ID '${userId.trim()}' already exists."
                return@launch
            }
            val cal = Calendar.getInstance()
            // The duration is coerced to at least 1, so a duration of 0 gives an expiry one day
            // from now. The message below still shows the value as passed.
            cal.add(Calendar.DAY_OF_YEAR, durationDays.coerceAtLeast(1))
            val expiryTimestamp = cal.timeInMillis

            val user = UserEntity(
                user_id = userId.trim(),
                password_hash = password.trim(),
                full_name = fullName.trim(),
                is_active = true,
                expiry_timestamp = expiryTimestamp,
                role = "STUDENT"
            )
            repository.insertUser(user)
            _adminMessage.value = "User '${user.full_name}' created with $durationDays days access!"
        }
    }

    fun toggleUserActiveState(userId: String, currentActive: Boolean) {
        viewModelScope.launch {
            // The new state is the negation of what the caller passes, not of the stored value.
            repository.setUserActive(userId, !currentActive)
            _adminMessage.value = "User '$userId' status updated to ${if (!currentActive) "Active" else "Blocked"}."
        }
    }

    fun extendUserDuration(userId: String, addDays: Int) {
        viewModelScope.launch {
            // An unknown user ID ends the call silently, with no message.
            val user = repository.getUserById(userId) ?: return@launch
            // Add the days to whichever is later: the current expiry or now.
            val now = System.currentTimeMillis()
            // With an expiry 3 days away and addDays 30, the new expiry is 33 days from now. If it
            // expired last week, it becomes 30 days from now. A negative addDays moves the expiry
            // earlier.
            val baseTime = if (user.expiry_timestamp > now) user.expiry_timestamp else now
            
            val cal = Calendar.getInstance()
            cal.timeInMillis = baseTime
            cal.add(Calendar.DAY_OF_YEAR, addDays)
            val newExpiry = cal.timeInMillis

            repository.updateUserExpiry(userId, newExpiry)
            _adminMessage.value = "Extended '$userId' duration by $addDays days!"
        }
    }

    fun deleteUser(userId: String) {
        viewModelScope.launch {
            repository.deleteUser(userId)
            _adminMessage.value = "User '$userId' removed."
        }
    }

    // CSV Mock Test Management
    fun parseCsvFromUri(context: Context, uri: Uri) {
        viewModelScope.launch {
            try {
                // A null stream ends the call with no message. Exceptions from opening or parsing
                // are caught below and leave the existing preview unchanged.
                val inputStream = context.contentResolver.openInputStream(uri) ?: return@launch
                inputStream.use {
                    val parsed = CsvImporter.parseCsvStream(it)
                    _parsedPreviewQuestions.value = parsed
                    _adminMessage.value = "Successfully parsed ${parsed.size} questions from CSV!"
                }
            } catch (e: Exception) {
                _adminMessage.value = "Failed to parse CSV file: ${e.localizedMessage}"
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. On failure the previous preview is kept.
     */
    fun parseCsvText(rawCsvText: String) {
        try {
            val parsed = CsvImporter.parseCsvText(rawCsvText)
            _parsedPreviewQuestions.value = parsed
            _adminMessage.value = "Parsed ${parsed.size} questions from raw CSV text!"
        } catch (e: Exception) {
            _adminMessage.value = "CSV parsing error: ${e.localizedMessage}"
        }
    }

    fun loadSampleMockTestCsv() {
        // The sample text goes through the same parse path as user-supplied text, so it replaces
        // the preview.
        val sampleText = CsvImporter.getSampleCsvContent()
        parseCsvText(sampleText)
    }

    fun commitPreviewQuestionsToDatabase() {
        // The list is read before launching. The preview is cleared only after `insertQuestions`
        // returns, so if the insert throws, the preview stays available.
        val list = _parsedPreviewQuestions.value
        if (list.isEmpty()) {
            _adminMessage.value = "No preview questions to import."
            return
        }
        viewModelScope.launch {
            repository.insertQuestions(list)
            _adminMessage.value = "Successfully imported ${list.size} questions to Firestore database!"
            _parsedPreviewQuestions.value = emptyList()
        }
    }

    fun clearPreviewQuestions() {
        _parsedPreviewQuestions.value = emptyList()
    }

    // Direct Question Bank Editor
    fun addSingleQuestion(question: QuestionEntity) {
        viewModelScope.launch {
            repository.insertQuestion(question)
            _adminMessage.value = "Question added to Question Bank!"
        }
    }

    fun deleteQuestion(questionId: String) {
        viewModelScope.launch {
            repository.deleteQuestion(questionId)
            _adminMessage.value = "Question deleted."
        }
    }

    fun clearAllQuestions() {
        viewModelScope.launch {
            repository.deleteAllQuestions()
            _adminMessage.value = "All questions cleared."
        }
    }

    // Books Management
    fun addBook(
        title: String,
        author: String,
        category: String,
        description: String,
        pdfUrl: String,
        pageCount: Int,
        fileSizeMb: String
    ) {
        if (title.isBlank()) {
            _adminMessage.value = "Book title is required."
            return
        }
        viewModelScope.launch {
            // Blank optional fields fall back to fixed defaults. For example, a pageCount of 0 or
            // less becomes 120, and a blank category becomes the default category.
            val book = BookEntity(
                title = title.trim(),
                author = if (author.isBlank()) "Royal-QHSE Faculty" else author.trim(),
                category = category.trim().ifBlank { "Safety & Environmental Books" },
                description = description.trim(),
                pdf_url = if (pdfUrl.isBlank()) "https://www.w3.org/WAI/ER/tests/xhtml/testfiles/resources/pdf/dummy.pdf" else pdfUrl.trim(),
                page_count = if (pageCount > 0) pageCount else 120,
                file_size_mb = if (fileSizeMb.isNotBlank()) fileSizeMb.trim() else "4.5 MB"
            )
            repository.insertBook(book)
            _adminMessage.value = "PDF Book '${book.title}' added successfully!"
        }
    }

    fun deleteBook(bookId: Long) {
        viewModelScope.launch {
            // The removal message is set once the repository call returns, whether or not a
            // matching book existed.
            repository.deleteBook(bookId)
            _adminMessage.value = "PDF Book removed."
        }
    }
}
