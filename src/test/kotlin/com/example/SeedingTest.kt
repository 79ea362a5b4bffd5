/*
 * Checks the data layer without any UI. It covers how the repository's default seeding decides
 * whether to run, the order exam sets and questions come back in, and which defaults the bundled
 * seed data fills in. FreshApp clears the cached database before each test, so each test starts
 * from a newly built instance.
 */
package com.example

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.ExamDatabase
import com.example.data.model.ExamSetEntity
import com.example.data.model.QuestionEntity
import com.example.data.repository.MockExamRepository
import com.example.data.utils.RoyalDataSeeder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SeedingTest {
    @get:Rule
    val fresh = FreshApp()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun defaultAccountsAreSeededOnlyWhileTheAdminRowIsMissing() = runBlocking {
        val db = ExamDatabase.getDatabase(context)
        val repository = MockExamRepository(db)
        repository.seedDefaultDataIfEmpty()
        // Only the student is removed and the admin row stays, so the second call below shows
        // whether seeding is skipped.
        repository.deleteUser("03001234567_stu")

        repository.seedDefaultDataIfEmpty()
        assertNull(db.userDao().getUserById("03001234567_stu"))

        // With the admin row gone, seeding runs again and restores both accounts, so the admin row
        // alone decides whether it runs.
        repository.deleteUser("admin")
        repository.seedDefaultDataIfEmpty()
        assertNotNull(db.userDao().getUserById("admin"))
        assertNotNull(db.userDao().getUserById("03001234567_stu"))
    }

    @Test
    fun examSetsAndQuestionsComeInTheirDeclaredOrder() = runBlocking {
        val db = ExamDatabase.getDatabase(context)
        val repository = MockExamRepository(db)
        // These are inserted out of order, and the id and title are the same string, so the
        // expected Alpha, Beta, Zeta order holds whichever of the two the query sorts by.
        listOf("Zeta" to "Safety", "Beta" to "Safety", "Alpha" to "Health").forEach { (title, category) ->
            repository.insertExamSet(ExamSetEntity(title, title, category, 10, 3, description = ""))
        }
        // These are inserted as 2, 3, 1 under set S, and both the repository's list and the DAO's
        // flow must return them as 1, 2, 3.
        repository.insertQuestions(listOf("Q_2", "Q_3", "Q_1").map {
            QuestionEntity(it, "S", it, "a", "b", "c", "d", "a", "", "")
        })
        assertEquals(listOf("Alpha", "Beta", "Zeta"), repository.allExamSets.first().map { it.title })
        val ids = listOf("Q_1", "Q_2", "Q_3")
        assertEquals(ids, repository.getQuestionsForExamSet("S").map { it.question_id })
        assertEquals(ids, db.questionDao().observeQuestionsForExamSet("S").first().map { it.question_id })
    }

    @Test
    fun bundledDataFallsBackOnMissingKeys() {
        val seed = RoyalDataSeeder.loadSeedData(context)
        // EXAM_HYGIENE_01 gives no passing_percentage and Q_HYG_4 no category.
        assertEquals(70, seed.examSets.single { it.set_id == "EXAM_HYGIENE_01" }.passing_percentage)
        assertEquals("General", seed.questions.single { it.question_id == "Q_HYG_4" }.category)
        assertEquals(12, seed.questions.size)
        assertEquals(3, seed.books.size)
    }
}
