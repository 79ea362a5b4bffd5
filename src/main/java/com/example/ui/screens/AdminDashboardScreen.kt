/*
 * Builds the admin screen, where users, the question bank and PDF books are managed through an
 * AdminViewModel. AdminDashboardScreen collects the view model's flows and creates the shared UI
 * state, then hands it to AdminDashboardBoxContent, which forwards it to adminDashboardBoxContent
 * for the top bar, snackbar and dialogs. The scaffold body goes the same way through
 * AdminDashboardScaffoldContent into adminDashboardScaffoldContent, which lays out one LazyColumn.
 * Both levels share state holders instead of values: the search text written in the top bar
 * filters the user list, and a delete tapped in the list stores its action and raises the flag for
 * the dialog at the upper level. Picking a user for EXTEND opens the extend dialog there in the
 * same way.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.BookEntity
import com.example.data.model.QuestionEntity
import com.example.data.model.UserEntity
import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.crimsonError
import com.example.ui.theme.emeraldSuccess
import com.example.ui.theme.purpleContainer
import com.example.ui.theme.purplePrimary
import com.example.ui.theme.purpleSecondary
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateLightBg
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.AdminViewModel
import com.example.ui.viewmodel.AuthViewModel
import java.util.UUID

@Composable
fun AdminDashboardScreen(adminViewModel: AdminViewModel, authViewModel: AuthViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // The State holders, not their values, go down to the nested bodies, so each recomposition
    // reads the latest list.
    val users = adminViewModel.allUsers.collectAsState()
    val books = adminViewModel.allBooks.collectAsState()
    val adminMessage = adminViewModel.adminMessage.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // GetContent returns null when the picker is cancelled, so only a chosen file reaches
    // parseCsvFromUri, together with the context.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { adminViewModel.parseCsvFromUri(context, it) }
    }

    val showAddUser = remember { mutableStateOf(false) }
    // The user whose access is being extended; non-null opens the extend dialog.
    val selectedUser = remember { mutableStateOf<UserEntity?>(null) }
    // One confirmation dialog serves every delete: the flag opens it, the action runs on confirm.
    // The scrolling content gets a single dialog flag, so this one goes in the showDeleteUser slot.
    val showConfirm = remember { mutableStateOf(false) }
    // Starts as a no-op, so confirming before any delete has stored an action does nothing.
    val confirmAction = remember { mutableStateOf<() -> Unit>({}) }
    val searchText = remember { mutableStateOf("") }
    // Slots of the lambda class this screen has no job for (loading, edit user, separate book
    // delete and extend flags, book and toggle selections, a filter) get idle, unread states.
    val idleFlag = remember { mutableStateOf(false) }
    val idleUser = remember { mutableStateOf<UserEntity?>(null) }
    val idleBook = remember { mutableStateOf<BookEntity?>(null) }

    // The Box supplies the BoxScope receiver that the content class passes to the body function.
    Box(modifier = Modifier.fillMaxSize()) {
        // One idleFlag fills five Boolean slots at once; this is harmless only while nothing reads
        // them, so a new use of any of those slots needs its own state here. Extending is driven
        // by selectedUser, and every delete goes through showConfirm.
        AdminDashboardBoxContent(
            authViewModel = authViewModel,
            onBack = onBack,
            snackbarHostState = snackbarHostState,
            showDeleteUser = showConfirm,
            showDeleteBook = idleFlag,
            usersState = users,
            booksState = books,
            loadingState = idleFlag,
            viewModel = adminViewModel,
            showExtendDialog = idleFlag,
            launcher = launcher,
            errorState = adminMessage,
            showAddUser = showAddUser,
            showEditUser = idleFlag,
            selectedUser = selectedUser,
            selectedBook = idleBook,
            confirmAction = confirmAction,
            toggleUserState = idleUser,
            searchText = searchText,
            filterOpen = idleFlag
        ).invoke(this, currentComposer, 0)
    }
}

/**
 * Box content: the scaffold with its top bar, user search and snackbar, plus the dialogs.
 */
fun adminDashboardBoxContent(
    authViewModel: AuthViewModel,
    onBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
    showDeleteUser: MutableState<Boolean>,
    showDeleteBook: MutableState<Boolean>,
    usersState: State<List<UserEntity>>,
    booksState: State<List<BookEntity>>,
    loadingState: State<Boolean>,
    viewModel: AdminViewModel,
    showExtendDialog: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    errorState: State<String?>,
    showAddUser: MutableState<Boolean>,
    showEditUser: MutableState<Boolean>,
    selectedUser: MutableState<UserEntity?>,
    selectedBook: MutableState<BookEntity?>,
    confirmAction: MutableState<() -> Unit>,
    toggleUserState: MutableState<UserEntity?>,
    searchText: MutableState<String>,
    filterOpen: MutableState<Boolean>,
    boxScope: BoxScope,
    composer: Composer?,
    changed: Int
) {
    // The body is built as a lambda so that the stats collection and the effects below run in the
    // composition the caller passes in.
    val content: @Composable (BoxScope) -> Unit = {
        val stats = viewModel.stats.collectAsState()
        // Each message shows once in the snackbar and is cleared in the view model afterwards.
        val message = errorState.value
        LaunchedEffect(message) {
            if (message != null) {
                snackbarHostState.showSnackbar(message)
                // showSnackbar suspends until the snackbar is dismissed or times out, so the
                // message is cleared only after it has been seen; if a newer message cancels the
                // effect, that newer run does the clearing.
                viewModel.clearAdminMessage()
            }
        }

        Scaffold(
            topBar = {
                Column(modifier = Modifier.background(Color.White)) {
                    TopAppBar(
                        title = { Text("Admin Dashboard", color = RoyalNavy, fontWeight = FontWeight.Bold) },
                        navigationIcon = {
                            IconButton(onClick = onBack) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = RoyalNavy)
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
                    )
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each keystroke writes searchText, which the list below reads as
                        // searchQuery and filters on right away.
                        OutlinedTextField(
                            value = searchText.value,
                            onValueChange = { searchText.value = it },
                            label = { Text("Search users") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                        // Only raises the flag; CreateStudentDialog below the scaffold appears
                        // while it is true.
                        Button(
                            onClick = { showAddUser.value = true },
                            colors = ButtonDefaults.buttonColors(containerColor = RoyalGold)
                        ) {
                            Text("CREATE STUDENT")
                        }
                    }
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { paddingValues ->
            AdminDashboardScaffoldContent(
                selectedUser, usersState, booksState, stats, viewModel, showDeleteUser, launcher, searchText, confirmAction
            ).invoke(paddingValues, currentComposer, 0)
        }

        if (showAddUser.value) {
            // The dialog leaves the composition when the flag goes false, so its remembered fields
            // start blank again, with 30 days, each time it opens.
            CreateStudentDialog(viewModel, onDismiss = { showAddUser.value = false })
        }
        selectedUser.value?.let { user ->
            ExtendAccessDialog(
                user = user,
                onExtend = ExtendUserDurationAction(viewModel, user),
                onDismiss = { selectedUser.value = null }
            )
        }
        if (showDeleteUser.value) {
            // CONFIRM runs the stored action and then closes; CANCEL or a tap outside closes
            // without running it. The action is not reset afterwards and is only replaced by the
            // next delete request.
            AlertDialog(
                onDismissRequest = { showDeleteUser.value = false },
                title = { Text("Are you sure?") },
                text = { Text("This deletes the data permanently.") },
                confirmButton = {
                    TextButton(onClick = {
                        confirmAction.value()
                        showDeleteUser.value = false
                    }) {
                        Text("CONFIRM", color = crimsonError)
                    }
                },
                dismissButton = { TextButton(onClick = { showDeleteUser.value = false }) { Text("CANCEL") } }
            )
        }
    }
    (content as ComposableLambda).invoke(boxScope, composer!!, changed)
}

/**
 * Scaffold content: statistics, users, question bank and books in one scrolling list.
 */
fun adminDashboardScaffoldContent(
    selectedUser: MutableState<UserEntity?>,
    users: State<List<UserEntity>>,
    books: State<List<BookEntity>>,
    stats: State<AdminViewModel.AdminStats>,
    viewModel: AdminViewModel,
    showDialog: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    searchQuery: State<String>,
    pendingAction: MutableState<() -> Unit>,
    paddingValues: PaddingValues,
    composer: Composer?,
    changed: Int
) {
    // Questions and the CSV preview are collected here rather than at the top, so only this body
    // depends on them.
    val content: @Composable (PaddingValues) -> Unit = { padding ->
        val questions by viewModel.allQuestions.collectAsState()
        val preview by viewModel.parsedPreviewQuestions.collectAsState()
        val query = searchQuery.value.trim()
        val shownUsers = users.value.filter {
            it.user_id.contains(query, ignoreCase = true) || it.full_name.contains(query, ignoreCase = true)
        }
        val confirm: (() -> Unit) -> Unit = { action ->
            pendingAction.value = action
            showDialog.value = true
        }

        // Keys carry a prefix so ids from different lists never clash, and the forms keep their
        // state when the lists above them change length.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(slateLightBg),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // stats.value is read inside the item, so a change to the statistics only redraws this
            // card.
            item(key = "stats") {
                val s = stats.value
                AdminCard("Statistics") {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        ScoreMetricTile("Total Users", "${s.totalUsers}", RoyalNavy)
                        ScoreMetricTile("Active Users", "${s.activeUsers}", emeraldSuccess)
                        ScoreMetricTile("Questions", "${s.totalQuestions}", purplePrimary)
                        ScoreMetricTile("Books", "${s.totalBooks}", RoyalGold)
                    }
                }
            }

            item(key = "users_title") { SectionTitle("Users") }
            // LazyColumn needs unique keys, which here holds as long as no two users share a
            // user_id. EXTEND only stores the user, which opens the extend dialog, and DELETE
            // stores DeleteUserAction behind the confirmation dialog instead of running it.
            items(shownUsers, key = { "user_" + it.user_id }) { user ->
                UserCard(
                    user = user,
                    onToggle = ToggleUserActiveAction(viewModel, user),
                    onExtend = { selectedUser.value = user },
                    onDelete = { confirm(DeleteUserAction(viewModel, user)) }
                )
            }

            item(key = "questions_title") { SectionTitle("Question Bank") }
            item(key = "csv_import") { CsvImportCard(viewModel, launcher) }
            // The preview block exists only while parsed questions are waiting; committing or
            // clearing them is left to the view model.
            if (preview.isNotEmpty()) {
                item(key = "preview_actions") {
                    AdminCard("Preview: ${preview.size} questions") {
                        Button(
                            onClick = { viewModel.commitPreviewQuestionsToDatabase() },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = emeraldSuccess)
                        ) {
                            Text("COMMIT TO DATABASE")
                        }
                        OutlinedButton(onClick = { viewModel.clearPreviewQuestions() }, modifier = Modifier.fillMaxWidth()) {
                            Text("CLEAR PREVIEW", color = slateDark)
                        }
                    }
                }
                // The preview_ and question_ prefixes keep a question that is both in the preview
                // and in the bank from repeating a key.
                items(preview, key = { "preview_" + it.question_id }) { question ->
                    QuestionRow(question, purpleContainer, onDelete = null)
                }
            }
            item(key = "add_question") { AddQuestionCard(viewModel) }
            // Deleting a single bank question runs at once with no confirmation, unlike clearing
            // all questions below.
            items(questions, key = { "question_" + it.question_id }) { question ->
                QuestionRow(question, Color.White, onDelete = { viewModel.deleteQuestion(question.question_id) })
            }
            // Clearing the whole bank goes through confirm, so it waits for CONFIRM in the dialog.
            item(key = "clear_questions") {
                OutlinedButton(onClick = { confirm { viewModel.clearAllQuestions() } }, modifier = Modifier.fillMaxWidth()) {
                    Text("CLEAR ALL QUESTIONS", color = crimsonError)
                }
            }

            item(key = "books_title") { SectionTitle("PDF Books") }
            item(key = "add_book") { AddBookCard(viewModel) }
            // Keyed by book_id, so a card keeps its place when books above it are added or
            // removed; DELETE BOOK waits for confirmation.
            items(books.value, key = { "book_" + it.book_id }) { book ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    BookCardContent(viewModel, book)
                    TextButton(onClick = { confirm(DeleteBookAction(viewModel, book)) }, modifier = Modifier.padding(start = 8.dp)) {
                        Text("DELETE BOOK", color = crimsonError)
                    }
                }
            }
        }
    }
    (content as ComposableLambda).invoke(paddingValues, composer!!, changed)
}

/**
 * White card with a title above its content.
 */
@Composable
private fun AdminCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = title, color = purpleSecondary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
private fun AdminTextField(label: String, value: String, number: Boolean = false, onValueChange: (String) -> Unit) {
    // number only switches the keyboard type; any text can still be typed, so callers parse it
    // with toIntOrNull.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Number else KeyboardType.Text),
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun UserCard(user: UserEntity, onToggle: () -> Unit, onExtend: () -> Unit, onDelete: () -> Unit) {
    // The test tag carries the user_id, so each user's card can be found on its own.
    Card(
        modifier = Modifier.fillMaxWidth().testTag("user_card_${user.user_id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = user.full_name,
                    modifier = Modifier.weight(1f),
                    color = slateDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = if (user.is_active) "Active" else "Blocked",
                    color = if (user.is_active) emeraldSuccess else crimsonError,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Text(text = "ID: ${user.user_id} • Role: ${user.role}", color = slateMuted, fontSize = 12.sp)
            Row {
                // The label follows the current is_active value, so the same button blocks an
                // active user and unblocks a blocked one.
                TextButton(onClick = onToggle) { Text(if (user.is_active) "BLOCK" else "UNBLOCK", color = purplePrimary) }
                TextButton(onClick = onExtend) { Text("EXTEND", color = purplePrimary) }
                TextButton(onClick = onDelete) { Text("DELETE", color = crimsonError) }
            }
        }
    }
}

/**
 * One question with its answer; the delete icon appears only when onDelete is given.
 */
@Composable
private fun QuestionRow(question: QuestionEntity, containerColor: Color, onDelete: (() -> Unit)?) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = question.question_text,
                    color = slateDark,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(text = "Answer: ${question.correct_option} • ${question.category}", color = slateMuted, fontSize = 11.sp)
            }
            if (onDelete != null) {
                IconButton(onClick = onDelete) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete Question", tint = crimsonError)
                }
            }
        }
    }
}

@Composable
private fun CsvImportCard(viewModel: AdminViewModel, launcher: ManagedActivityResultLauncher<String, Uri?>) {
    // The pasted text is kept by rememberSaveable and is not cleared after parsing, so the same
    // text can be parsed again.
    var csvText by rememberSaveable { mutableStateOf("") }
    AdminCard("Import Questions from CSV") {
        Button(
            onClick = { launcher.launch("text/*") },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
        ) {
            Text("IMPORT CSV FILE")
        }
        OutlinedButton(onClick = { viewModel.loadSampleMockTestCsv() }, modifier = Modifier.fillMaxWidth()) {
            Text("LOAD SAMPLE CSV", color = purplePrimary)
        }
        OutlinedTextField(
            value = csvText,
            onValueChange = { csvText = it },
            label = { Text("Paste CSV text") },
            minLines = 3,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedButton(onClick = { viewModel.parseCsvText(csvText) }, modifier = Modifier.fillMaxWidth()) {
            Text("PARSE CSV TEXT", color = purplePrimary)
        }
    }
}

@Composable
private fun AddQuestionCard(viewModel: AdminViewModel) {
    // rememberSaveable keeps each typed field while the card scrolls out of the LazyColumn and
    // comes back, which relies on the stable add_question key.
    var text by rememberSaveable { mutableStateOf("") }
    var optionA by rememberSaveable { mutableStateOf("") }
    var optionB by rememberSaveable { mutableStateOf("") }
    var optionC by rememberSaveable { mutableStateOf("") }
    var optionD by rememberSaveable { mutableStateOf("") }
    var correct by rememberSaveable { mutableStateOf("") }
    var explanation by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf("") }
    var missingFields by rememberSaveable { mutableStateOf(false) }

    AdminCard("Add a Question") {
        AdminTextField("Question Text", text) { text = it }
        AdminTextField("Option A", optionA) { optionA = it }
        AdminTextField("Option B", optionB) { optionB = it }
        AdminTextField("Option C", optionC) { optionC = it }
        AdminTextField("Option D", optionD) { optionD = it }
        AdminTextField("Correct Option", correct) { correct = it }
        AdminTextField("Explanation", explanation) { explanation = it }
        AdminTextField("Category", category) { category = it }
        if (missingFields) {
            Text("Question text, options A-D and the correct option are required.", color = crimsonError, fontSize = 12.sp)
        }
        // Question text, options A to D and the correct option must not be blank; explanation and
        // category may be. For example, option C holding only spaces sets missingFields to true,
        // adds nothing and shows the red hint, and the next valid press clears it.
        Button(
            onClick = {
                missingFields = listOf(text, optionA, optionB, optionC, optionD, correct).any { it.isBlank() }
                if (!missingFields) {
                    // The id is Q_ plus the first 8 characters of a random UUID, such as
                    // Q_3f2a9c1b. exam_set_id is always EXAM_LEGAL_01, every text is trimmed, and
                    // a blank category becomes General.
                    viewModel.addSingleQuestion(
                        QuestionEntity(
                            question_id = "Q_" + UUID.randomUUID().toString().take(8),
                            exam_set_id = "EXAM_LEGAL_01",
                            question_text = text.trim(),
                            option_a = optionA.trim(),
                            option_b = optionB.trim(),
                            option_c = optionC.trim(),
                            option_d = optionD.trim(),
                            correct_option = correct.trim(),
                            explanation = explanation.trim(),
                            category = category.trim().ifBlank { "General" }
                        )
                    )
                    // The fields are emptied only after a question is passed on, so a rejected
                    // form keeps what was typed.
                    text = ""; optionA = ""; optionB = ""; optionC = ""; optionD = ""
                    correct = ""; explanation = ""; category = ""
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
        ) {
            Text("ADD QUESTION")
        }
    }
}

@Composable
private fun AddBookCard(viewModel: AdminViewModel) {
    var title by rememberSaveable { mutableStateOf("") }
    var author by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf("") }
    var pdfUrl by rememberSaveable { mutableStateOf("") }
    var pages by rememberSaveable { mutableStateOf("") }
    var fileSize by rememberSaveable { mutableStateOf("") }

    AdminCard("Add a PDF Book") {
        AdminTextField("Title", title) { title = it }
        AdminTextField("Author", author) { author = it }
        AdminTextField("Category", category) { category = it }
        AdminTextField("PDF URL", pdfUrl) { pdfUrl = it }
        AdminTextField("Pages", pages, number = true) { pages = it }
        AdminTextField("File Size", fileSize) { fileSize = it }
        // Pages that do not parse become 0, so "12a" or an empty field sends 0; the description is
        // always sent empty.
        Button(
            onClick = {
                // A blank title is reported by the view model; blank optional fields get its defaults.
                viewModel.addBook(title, author, category, "", pdfUrl, pages.toIntOrNull() ?: 0, fileSize)
                if (title.isNotBlank()) {
                    // The form is cleared only for a non-blank title, so a rejected entry keeps
                    // its text for correction.
                    title = ""; author = ""; category = ""; pdfUrl = ""; pages = ""; fileSize = ""
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
        ) {
            Text("ADD BOOK")
        }
    }
}

@Composable
private fun CreateStudentDialog(viewModel: AdminViewModel, onDismiss: () -> Unit) {
    // Plain remember, not rememberSaveable, because the dialog's fields should start fresh each
    // time it opens.
    var userId by remember { mutableStateOf("") }
    var fullName by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var days by remember { mutableStateOf("30") }
    // Only a positive whole number counts: "30" gives 30, while "0", "-5", "abc" or "" give null
    // and disable CREATE. Since the button is disabled while this is null, the ?: 0 in its handler
    // only satisfies the Int parameter.
    val dayCount = days.toIntOrNull()?.takeIf { it > 0 }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Create a Student") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                AdminTextField("User ID", userId) { userId = it }
                AdminTextField("Full Name", fullName) { fullName = it }
                AdminTextField("Password", password) { password = it }
                AdminTextField("Access Days", days, number = true) { days = it }
            }
        },
        confirmButton = {
            // Blank fields and duplicate ids are reported by the view model in the snackbar.
            TextButton(
                onClick = {
                    viewModel.createStudentUser(userId, fullName, password, dayCount ?: 0)
                    onDismiss()
                },
                enabled = dayCount != null
            ) {
                // The colour follows the same dayCount check as enabled, so a disabled button
                // looks muted.
                Text("CREATE", color = if (dayCount != null) emeraldSuccess else slateMuted)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("CANCEL") } }
    )
}

@Composable
private fun ExtendAccessDialog(user: UserEntity, onExtend: (Int) -> Unit, onDismiss: () -> Unit) {
    var days by remember { mutableStateOf("30") }
    // The same parse as in CreateStudentDialog: "45" gives 45, and anything not positive gives
    // null, which disables EXTEND so onExtend is never called with a bad value.
    val dayCount = days.toIntOrNull()?.takeIf { it > 0 }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Extend Access") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Add days to the access of ${user.full_name}.", color = slateMuted)
                AdminTextField("Days", days, number = true) { days = it }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    dayCount?.let(onExtend)
                    onDismiss()
                },
                enabled = dayCount != null
            ) {
                Text("EXTEND", color = if (dayCount != null) emeraldSuccess else slateMuted)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("CANCEL") } }
    )
}
