/*
 * Drives MainActivity through its access screens after storing a user and a kept session before
 * each launch. One test covers an expired trial that refuses a wrong PIN but still leads to the
 * dashboard. The other covers blocked or expired accounts that stay on the expired screen until
 * the account is reactivated or the user switches away. ActivityScenario launches the activity
 * inside each test, so the compose rule starts empty.
 */
package com.example

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.ExamDatabase
import com.example.data.model.UserEntity
import com.example.ui.viewmodel.AuthViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TrialTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Stores [user] and a kept session for it, as an earlier sign-in would. */
    private fun keepSessionOf(user: UserEntity, trialStart: Long = System.currentTimeMillis()) {
        runBlocking { ExamDatabase.getDatabase(context).userDao().insertUser(user) }
        // commit writes synchronously, so the session is stored before the activity is launched.
        context.getSharedPreferences("mock_exam_auth_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("is_registered", true)
            .putString("registered_user_id", user.user_id)
            .putLong("trial_start_time", trialStart)
            .commit()
    }

    /**
     * The account is active by default, with expiry one day ahead (86_400_000 ms), so each test
     * changes only the field it is about.
     */
    private fun student(id: String, active: Boolean = true, expiry: Long = System.currentTimeMillis() + 86_400_000L) =
        UserEntity(user_id = id, password_hash = "nopass", full_name = "Student $id", is_active = active, expiry_timestamp = expiry)

    @Test
    fun afterTheTwoDayTrialThePinScreenRefusesAWrongPin() {
        // The trial began two days and one minute ago, so it has just ended.
        keepSessionOf(student("03330000001"), trialStart = System.currentTimeMillis() - AuthViewModel.TWO_DAYS_MS - 60_000L)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("Premium Access Required")
            rule.onNodeWithText("Trial Expired").assertExists()
            rule.typeInto("Unlock PIN", "123456")
            rule.onNodeWithText("UNLOCK").performClick()
            rule.onNodeWithText("Invalid PIN. Please check it and try again.").assertExists()
            rule.onNodeWithText("Return to Dashboard").performClick()
            rule.waitForText("Welcome, Student 03330000001")
        }
    }

    @Test
    fun blockedOrExpiredAccountsSeeTheExpiredScreen() {
        keepSessionOf(student("03330000002", active = false))
        runBlocking {
            // An expiry of 1_000 ms after the epoch is long past. This user has no kept session
            // and is signed into later by phone.
            ExamDatabase.getDatabase(context).userDao().insertUser(student("03330000003", expiry = 1_000L))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("Account Expired or Blocked")
            // The user is reactivated in the database while the expired screen shows, and the
            // button below must pick up the change and let the user in.
            runBlocking { ExamDatabase.getDatabase(context).userDao().setUserActive("03330000002", true) }
            rule.onNodeWithText("Check Subscription Status").performClick()
            rule.waitForText("Welcome, Student 03330000002")
            rule.onNodeWithContentDescription("Logout").performClick()
            rule.signIn("Student", "03330000003")
            rule.waitForText("Account Expired or Blocked")
            rule.onNodeWithText("Switch Account / Login").performClick()
            rule.waitForText("ENTER EXAM PORTAL")
        }
    }
}
