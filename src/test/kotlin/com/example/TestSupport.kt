package com.example

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.data.local.ExamDatabase
import com.example.data.remote.RoyalLiveSyncService
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Runs before the activity starts: drops the singletons that outlive a Robolectric test (the
 * database and the view-model factory's Application), and points the live sync at [websiteUrl],
 * by default a closed local port, so a start falls back to the bundled data at once.
 */
class FreshApp(private val websiteUrl: String = "http://localhost:1/") : ExternalResource() {
    override fun before() {
        System.setProperty(RoyalLiveSyncService.WEBSITE_URL_PROPERTY, websiteUrl)
        // Left open: work that the last test started may still be finishing on it.
        ExamDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    waitUntil(timeoutMillis) {
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }
}

fun ComposeTestRule.typeInto(label: String, text: String) {
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
}

fun ComposeTestRule.signIn(name: String, phone: String, country: String = "Pakistan") {
    waitForText("ENTER EXAM PORTAL")
    typeInto("Full Name", name)
    typeInto("Phone Number", phone)
    typeInto("Country", country)
    onNodeWithText("ENTER EXAM PORTAL").performScrollTo().performClick()
}

/** Runs the main looper, where view-model coroutines resume, until [condition] holds. */
fun awaitMain(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
