/*
 * Wraps the Room DAOs of one ExamDatabase in a single repository. Read streams are exposed as
 * Flows, and each suspend lookup or write switches to Dispatchers.IO before calling the matching
 * DAO method. seedDefaultDataIfEmpty is the only method with its own logic: it inserts three
 * starter accounts when no "admin" user exists, and, when given a Context, merges in exam sets,
 * questions and books fetched through RoyalLiveSyncService. Other methods pass their arguments
 * straight through, so conflict and missing-row behaviour is whatever the DAO declares.
 */
package com.example.data.repository

import android.content.Context
import androidx.room.withTransaction
import com.example.data.local.BookDao
import com.example.data.local.ExamAttemptDao
import com.example.data.local.ExamDatabase
import com.example.data.local.ExamSetDao
import com.example.data.local.QuestionDao
import com.example.data.local.UserDao
import com.example.data.model.BookEntity
import com.example.data.model.ExamAttemptEntity
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import com.example.data.model.UserEntity
import com.example.data.remote.RoyalLiveSyncService
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class MockExamRepository(private val database: ExamDatabase) {
    private val userDao = database.userDao()
    private val questionDao = database.questionDao()
    private val examSetDao = database.examSetDao()
    private val examAttemptDao = database.examAttemptDao()
    private val bookDao = database.bookDao()

    /**
     * These Flows are built once, when the repository is constructed, and are shared by every
     * collector; Room re-emits a query Flow when its table changes.
     */
    val allUsers: Flow<List<UserEntity>> = userDao.getAllUsers()
    val allQuestions: Flow<List<QuestionEntity>> = questionDao.getAllQuestions()
    val allExamSets: Flow<List<ExamSetEntity>> = examSetDao.getAllExamSets()
    val allBooks: Flow<List<BookEntity>> = bookDao.getAllBooks()

    /**
     * Checks if an admin exists. If not, inserts the admin accounts and a sample student
     * with 5-year / 1-month expiry dates. When a context is given, syncs live content.
     */
    suspend fun seedDefaultDataIfEmpty(context: Context? = null): Unit = withContext(Dispatchers.IO) {
        // Only the "admin" id is checked, so if that row exists but the other two seeded accounts
        // were deleted, they are not recreated.
        val existingAdmin = userDao.getUserById("admin")
        
        // 5-year license validity
        val fiveYearCalendar = Calendar.getInstance()
        // Calendar.add clamps the day of the month, so 29 Feb plus five years gives 28 Feb; both
        // timestamps are computed even when no accounts are inserted.
        fiveYearCalendar.add(Calendar.YEAR, 5)
        val fiveYearsLater = fiveYearCalendar.timeInMillis

        // 1-month license validity
        val oneMonthCalendar = Calendar.getInstance()
        // A month ahead of 31 January clamps to the last day of February.
        oneMonthCalendar.add(Calendar.MONTH, 1)
        val oneMonthLater = oneMonthCalendar.timeInMillis

        if (existingAdmin == null) {
            // Default administrative account
            val adminAccount = UserEntity(
                user_id = "admin",
                password_hash = "nopass",
                full_name = "System Administrator",
                is_active = true,
                expiry_timestamp = fiveYearsLater,
                role = "ADMIN"
            )
            
            // Admin account keyed by phone number
            val phoneAdminAccount = UserEntity(
                user_id = "03001234567",
                password_hash = "nopass",
                full_name = "Exam Portal Administrator",
                is_active = true,
                expiry_timestamp = fiveYearsLater,
                role = "ADMIN"
            )

            // Sample student account
            val sampleStudent = UserEntity(
                user_id = "03001234567_stu",
                password_hash = "nopass",
                full_name = "Sample Student (Candidate)",
                is_active = true,
                expiry_timestamp = oneMonthLater,
                role = "STUDENT"
            )

            // The three accounts go to the DAO in one call; how a clash with an existing id is
            // handled depends on insertUsers.
            userDao.insertUsers(listOf(adminAccount, phoneAdminAccount, sampleStudent))
        }

        // Try to fetch live syllabus content
        if (context != null) {
            // The fetch runs on every call that supplies a context, whether or not accounts were
            // just seeded, and it runs inside the IO context.
            val liveSeedResult = RoyalLiveSyncService.fetchLiveWebsiteData(context)

            // Inject live examSets
            if (liveSeedResult.examSets.isNotEmpty()) {
                // Exam sets are inserted on every run without checking what is already stored, so
                // repeated ids rely on the DAO's conflict strategy.
                examSetDao.insertExamSets(liveSeedResult.examSets)
            }

            // Inject live questions
            if (questionDao.getQuestionCount() == 0 && liveSeedResult.questions.isNotEmpty()) {
                // Questions are seeded only into an empty table: with a count of 0 and 40 fetched,
                // all 40 go in; with a count of 1, nothing is added or replaced.
                questionDao.insertQuestions(liveSeedResult.questions)
            }

            // Inject live books
            if (liveSeedResult.books.isNotEmpty()) {
                // Books are wiped before the live list goes in, so the table ends up matching the
                // fetched list. An empty fetch leaves the stored books untouched rather than
                // clearing them. Both view models seed on start; one transaction keeps their two
                // runs from interleaving and storing the list twice.
                database.withTransaction {
                    bookDao.deleteAllBooks()
                    for (b in liveSeedResult.books) {
                        // Rows are inserted one at a time, and the ids returned by insertBook are
                        // discarded here.
                        bookDao.insertBook(b)
                    }
                }
            }
        }
    }

    /**
     * Returns the Long produced by the DAO's insert, which for Room is the new row id.
     */
    suspend fun insertBook(book: BookEntity): Long = withContext(Dispatchers.IO) {
        bookDao.insertBook(book)
    }

    suspend fun deleteBook(bookId: Long): Unit = withContext(Dispatchers.IO) {
        bookDao.deleteBookById(bookId)
    }

    suspend fun getUserById(userId: String): UserEntity? = withContext(Dispatchers.IO) {
        userDao.getUserById(userId)
    }

    /**
     * No dispatcher switch is made, because Room runs a Flow query off the caller's thread when it
     * is collected.
     */
    fun observeUser(userId: String): Flow<UserEntity?> {
        return userDao.observeUserById(userId)
    }

    suspend fun insertUser(user: UserEntity): Unit = withContext(Dispatchers.IO) {
        userDao.insertUser(user)
    }

    suspend fun updateUser(user: UserEntity): Unit = withContext(Dispatchers.IO) {
        userDao.updateUser(user)
    }

    /**
     * Changes only the active flag by id, whereas updateUser writes back the whole entity.
     */
    suspend fun setUserActive(userId: String, isActive: Boolean): Unit = withContext(Dispatchers.IO) {
        userDao.setUserActive(userId, isActive)
    }

    suspend fun updateUserExpiry(userId: String, newExpiryMillis: Long): Unit = withContext(Dispatchers.IO) {
        userDao.updateUserExpiry(userId, newExpiryMillis)
    }

    suspend fun deleteUser(userId: String): Unit = withContext(Dispatchers.IO) {
        userDao.deleteUser(userId)
    }

    suspend fun getQuestionsForExamSet(examSetId: String): List<QuestionEntity> = withContext(Dispatchers.IO) {
        questionDao.getQuestionsForExamSet(examSetId)
    }

    suspend fun insertQuestions(questions: List<QuestionEntity>): Unit = withContext(Dispatchers.IO) {
        questionDao.insertQuestions(questions)
    }

    suspend fun insertQuestion(question: QuestionEntity): Unit = withContext(Dispatchers.IO) {
        questionDao.insertQuestion(question)
    }

    suspend fun deleteQuestion(questionId: String): Unit = withContext(Dispatchers.IO) {
        questionDao.deleteQuestion(questionId)
    }

    /**
     * Once the table is emptied, the next seedDefaultDataIfEmpty call with a context refills it
     * from the fetched questions.
     */
    suspend fun deleteAllQuestions(): Unit = withContext(Dispatchers.IO) {
        questionDao.deleteAllQuestions()
    }

    suspend fun insertExamSet(examSet: ExamSetEntity): Unit = withContext(Dispatchers.IO) {
        examSetDao.insertExamSet(examSet)
    }

    /**
     * Returned directly as a Flow, so attempts saved later through saveAttempt reach existing
     * collectors.
     */
    fun getAttemptsForUser(userId: String): Flow<List<ExamAttemptEntity>> {
        return examAttemptDao.getAttemptsForUser(userId)
    }

    /**
     * Delegates to the DAO's insertAttempt.
     */
    suspend fun saveAttempt(attempt: ExamAttemptEntity): Unit = withContext(Dispatchers.IO) {
        examAttemptDao.insertAttempt(attempt)
    }

    suspend fun getAttemptById(attemptId: String): ExamAttemptEntity? = withContext(Dispatchers.IO) {
        examAttemptDao.getAttemptById(attemptId)
    }
}
