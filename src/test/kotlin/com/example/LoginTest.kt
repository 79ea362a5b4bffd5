/*
 * Login screen tests built on createEmptyComposeRule, so each test launches MainActivity itself
 * through ActivityScenario and can relaunch it to see what survives a restart. The first test
 * checks that a new phone number registers, that Back from the dashboard finishes the activity,
 * that the session lasts across launches and that Logout ends it. The second test checks that the
 * blank-field error appears on submit and goes away on the next edit.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun newPhoneRegistersAndTheSessionOutlivesARestartUntilLogout() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.signIn("Amina Khan", "03451234567", "Oman")
            rule.waitForText("Welcome, Amina Khan (Oman)")
            // Sign-in leaves a single dashboard entry: Back leaves the app.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // This new launch has no sign-in step, so reaching the dashboard shows that the
            // session was kept.
            rule.waitForText("Welcome, Amina Khan (Oman)")
            rule.onNodeWithContentDescription("Logout").performClick()
            rule.waitForText("ENTER EXAM PORTAL")
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // After Logout, a fresh launch shows the login form again.
            rule.waitForText("ENTER EXAM PORTAL")
        }
    }

    @Test
    fun aBlankFieldShowsTheErrorUntilTheUserEdits() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("ENTER EXAM PORTAL")
            rule.typeInto("Full Name", "Amina Khan")
            rule.typeInto("Country", "Oman")
            rule.onNodeWithText("ENTER EXAM PORTAL").performScrollTo().performClick()
            val error = "Please fill in all fields: Full Name, Phone Number, and Country."
            rule.onNodeWithText(error).assertExists()
            rule.typeInto("Phone Number", "0345")
            rule.onNodeWithText(error).assertDoesNotExist()
        }
    }
}
