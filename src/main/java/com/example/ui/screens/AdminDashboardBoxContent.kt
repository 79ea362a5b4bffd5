/*
 * Packs the dashboard's view models, callbacks, dialog flags, selection holders and list states
 * into one object with the shape of a box content lambda that takes a BoxScope, a Composer and an
 * Int. When invoked, it passes everything to adminDashboardBoxContent. The body therefore works on
 * the same MutableState instances its creator holds, and a write from either side is seen by both.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.activity.compose.ManagedActivityResultLauncher
import com.example.data.model.BookEntity
import com.example.data.model.UserEntity
import com.example.ui.viewmodel.AdminViewModel
import com.example.ui.viewmodel.AuthViewModel

// Composable box content lambda that hands its captured state to the screen body.
class AdminDashboardBoxContent(
    private val authViewModel: AuthViewModel,
    private val onBack: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val showDeleteUser: MutableState<Boolean>,
    private val showDeleteBook: MutableState<Boolean>,
    private val usersState: State<List<UserEntity>>,
    private val booksState: State<List<BookEntity>>,
    private val loadingState: State<Boolean>,
    private val viewModel: AdminViewModel,
    private val showExtendDialog: MutableState<Boolean>,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val errorState: State<String?>,
    private val showAddUser: MutableState<Boolean>,
    private val showEditUser: MutableState<Boolean>,
    private val selectedUser: MutableState<UserEntity?>,
    private val selectedBook: MutableState<BookEntity?>,
    private val confirmAction: MutableState<() -> Unit>,
    private val toggleUserState: MutableState<UserEntity?>,
    private val searchText: MutableState<String>,
    private val filterOpen: MutableState<Boolean>
) : Function3<BoxScope, Composer?, Int, Unit> {
    /**
     * The composer and changed arguments come from the Compose runtime and are passed on
     * untouched, together with the BoxScope receiver.
     */
    override fun invoke(boxScope: BoxScope, composer: Composer?, changed: Int) {
        // Arguments go by position: the twenty captured fields first, then boxScope, composer and
        // changed. Several of them share a type, such as the MutableState<Boolean> dialog flags,
        // so a reordering still compiles but silently wires the wrong dialog or state.
        adminDashboardBoxContent(
            authViewModel,
            onBack,
            snackbarHostState,
            showDeleteUser,
            showDeleteBook,
            usersState,
            booksState,
            loadingState,
            viewModel,
            showExtendDialog,
            launcher,
            errorState,
            showAddUser,
            showEditUser,
            selectedUser,
            selectedBook,
            confirmAction,
            toggleUserState,
            searchText,
            filterOpen,
            boxScope,
            composer,
            changed
        )
    }
}
