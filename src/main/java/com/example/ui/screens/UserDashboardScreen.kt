/*
 * Builds the signed-in user's home screen: a navy header, then one scrolling list of exam sets,
 * past attempts and a searchable book library. Exam sets, books, attempts and auth state come from
 * view-model StateFlows collected as Compose state. The chosen exam, search text and reader URL
 * are local state. A non-null reader URL replaces the whole screen with an in-app WebView reader
 * until it is closed. Starting an exam takes two steps: a card button stores the set, and a
 * confirmation dialog then calls onStartExam. Logout calls the view model before the navigation
 * callback.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.data.model.ExamSetEntity
import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.crimsonError
import com.example.ui.theme.emeraldSuccess
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateLightBg
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.AuthState
import com.example.ui.viewmodel.AuthViewModel
import com.example.ui.viewmodel.ExamViewModel

@Composable
fun UserDashboardScreen(
    authViewModel: AuthViewModel,
    examViewModel: ExamViewModel,
    onStartExam: (ExamSetEntity) -> Unit,
    onLogout: () -> Unit,
    onOpenAdmin: () -> Unit
) {
    val authState by authViewModel.authState.collectAsState()
    // Null unless the state is Authenticated. In that case the greeting shows an empty name and
    // attempts are requested for an empty user id.
    val user = (authState as? AuthState.Authenticated)?.user
    // collectAsState with no initial value needs a StateFlow, so allExamSets and allBooks supply
    // their current value at once.
    val examSets by examViewModel.allExamSets.collectAsState()
    val books by examViewModel.allBooks.collectAsState()
    // getUserAttempts builds a new flow per call, so it is kept per user.
    val attemptsFlow = remember(user?.user_id) { examViewModel.getUserAttempts(user?.user_id.orEmpty()) }
    // When user_id changes, the remember key yields a new flow and this collector moves to it.
    val attempts by attemptsFlow.collectAsState()

    var examSetToConfirm by remember { mutableStateOf<ExamSetEntity?>(null) }
    var searchQuery by remember { mutableStateOf("") }
    var readerUrl by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    // Both book buttons and the reader's browser control use this. It hands the URL to whichever
    // app handles ACTION_VIEW.
    val openInBrowser: (String) -> Unit = { url ->
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // All remembered state is declared above this early return, so the order of remember calls
    // stays the same whether or not the reader is showing. The dialog below is not composed while
    // reading.
    readerUrl?.let { url ->
        PdfReader(url = url, onClose = { readerUrl = null }, onOpenInBrowser = { openInBrowser(url) })
        return
    }

    // This runs on every recomposition. An empty or all-space query trims to "", which every title
    // contains, so all books show. Example: " phy " becomes "phy" and matches a title "Physics"
    // regardless of case.
    val filteredBooks = books.filter {
        it.title.contains(searchQuery.trim(), ignoreCase = true) ||
            it.author.contains(searchQuery.trim(), ignoreCase = true)
    }

    // The header stays fixed at the top while the LazyColumn below scrolls and takes the remaining
    // height.
    Column(modifier = Modifier.fillMaxSize().background(slateLightBg)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(RoyalNavy)
                .padding(start = 20.dp, end = 8.dp, top = 32.dp, bottom = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column all spare width, so the logout icon stays at
                // the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Welcome, ${user?.full_name.orEmpty()}",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(text = authViewModel.getRemainingAccessText(), color = RoyalGold, fontSize = 12.sp)
                }
                // logout runs on the view model before onLogout navigates away.
                IconButton(
                    onClick = {
                        authViewModel.logout()
                        onLogout()
                    },
                    content = UserDashboardScreenLambdas.logoutIconLambda
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = { authViewModel.requestPinUnlock() },
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalGold),
                    content = UserDashboardScreenLambdas.premiumAccessButtonContent
                )
                // The exact, case-sensitive string "ADMIN" is required. A null user hides the
                // button.
                if (user?.role == "ADMIN") {
                    OutlinedButton(onClick = onOpenAdmin) {
                        // The smart cast to non-null user is valid here because the role check
                        // above passed. For that role the label reads "ADMIN DASHBOARD".
                        Text("${user.role} DASHBOARD", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item(content = UserDashboardScreenLambdas.domainsHeaderItem)
            // Lazy list keys must be unique within the list. set_id, attempt_id and book_id each
            // serve as the key for their section.
            items(examSets, key = { it.set_id }) { examSet ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(text = examSet.title, color = slateDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(text = examSet.category, color = slateMuted, fontSize = 12.sp)
                        Text(
                            text = "${examSet.total_questions} questions • ${examSet.duration_minutes} min • Pass ${examSet.passing_percentage}%",
                            color = RoyalNavy,
                            fontSize = 12.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The click only records the set. Nothing starts until the dialog at the
                        // end of this function is confirmed.
                        Button(
                            onClick = { examSetToConfirm = examSet },
                            colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy),
                            content = UserDashboardScreenLambdas.startExamButtonContent
                        )
                    }
                }
            }

            item { SectionTitle("Past Exam Attempts (${attempts.size})") }
            // Exactly one branch adds items, so the section shows either the placeholder or the
            // attempt cards.
            if (attempts.isEmpty()) {
                item(content = UserDashboardScreenLambdas.noAttemptsItem)
            } else {
                items(attempts, key = { it.attempt_id }) { attempt ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(text = attempt.exam_title, color = slateDark, fontWeight = FontWeight.Bold)
                                Text(
                                    text = "Score: ${attempt.score}% (${attempt.total_questions} questions)",
                                    color = slateMuted,
                                    fontSize = 12.sp
                                )
                            }
                            Text(
                                text = if (attempt.passed) "PASSED" else "FAILED",
                                color = if (attempt.passed) emeraldSuccess else crimsonError,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }
                }
            }

            // The search field is a list item, so it scrolls away with the content above the
            // books.
            item {
                SectionTitle("E-Book Library")
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    placeholder = UserDashboardScreenLambdas.bookSearchPlaceholderLambda,
                    leadingIcon = UserDashboardScreenLambdas.searchIconLambda,
                    trailingIcon = if (searchQuery.isEmpty()) null else {
                        {
                            // The clear button appears only while the query is non-empty, because
                            // trailingIcon is null otherwise.
                            IconButton(
                                onClick = { searchQuery = "" },
                                content = UserDashboardScreenLambdas.clearSearchIconLambda
                            )
                        }
                    }
                )
            }
            // This covers both an empty library and a query with no matches, and shows the same
            // message for each.
            if (filteredBooks.isEmpty()) {
                item(content = UserDashboardScreenLambdas.noBooksItem)
            } else {
                items(filteredBooks, key = { it.book_id }) { book ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Column(modifier = Modifier.padding(14.dp)) {
                            Text(text = book.title, color = slateDark, fontWeight = FontWeight.Bold)
                            Text(text = "${book.author} • ${book.category}", color = slateMuted, fontSize = 12.sp)
                            Text(
                                text = "${book.page_count} Pages • ${book.file_size_mb}",
                                color = RoyalNavy,
                                fontSize = 11.sp
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Setting readerUrl recomposes the screen into the reader through
                                // the early return above.
                                Button(
                                    onClick = { readerUrl = book.pdf_url },
                                    colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy),
                                    content = UserDashboardScreenLambdas.readInAppButtonContent
                                )
                                OutlinedButton(
                                    onClick = { openInBrowser(book.pdf_url) },
                                    content = UserDashboardScreenLambdas.openButtonContent
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is composed after the Column, so it overlays the dashboard. A tap outside and
    // Cancel both clear the chosen set.
    examSetToConfirm?.let { examSet ->
        AlertDialog(
            onDismissRequest = { examSetToConfirm = null },
            title = { Text("Start ${examSet.title}?", color = slateDark, fontWeight = FontWeight.Bold) },
            text = {
                Text("${examSet.total_questions} questions, ${examSet.duration_minutes} minutes. The timer starts at once.")
            },
            confirmButton = {
                Button(
                    onClick = {
                        examSetToConfirm = null
                        onStartExam(examSet)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy),
                    content = UserDashboardScreenLambdas.startTestNowButtonContent
                )
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { examSetToConfirm = null },
                    content = UserDashboardScreenLambdas.cancelButtonContent
                )
            }
        )
    }
}

/**
 * Internal so other screens in this module can reuse the same heading style.
 */
@Composable
internal fun SectionTitle(text: String) {
    Text(
        text = text,
        color = slateDark,
        fontSize = 17.sp,
        fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.padding(vertical = 4.dp)
    )
}

/**
 * Full-screen reader that loads the book's page in a WebView, with close and browser controls.
 */
@Composable
private fun PdfReader(url: String, onClose: () -> Unit, onOpenInBrowser: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Row(
            modifier = Modifier.fillMaxWidth().background(RoyalNavy).padding(top = 28.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onClose, content = UserDashboardScreenLambdas.closeReaderIconLambda)
            Text(
                text = "PDF Reader",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // A background plus clickable on a Row acts as a small white button. Its content comes
            // from openInBrowserLambda, which builds its own padded Row.
            Row(
                modifier = Modifier
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .clickable(onClick = onOpenInBrowser)
            ) {
                UserDashboardScreenLambdas.openInBrowserLambda()
            }
            Spacer(modifier = Modifier.width(4.dp))
        }
        // The factory runs only when the view is created. No update block is given, so the URL is
        // loaded once and a new url argument would not reload it.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // A WebViewClient keeps link navigation inside this WebView instead of passing
                    // it to another app.
                    webViewClient = WebViewClient()
                    settings.javaScriptEnabled = true
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
