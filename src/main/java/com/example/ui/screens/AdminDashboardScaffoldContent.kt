/*
 * Holds nine dashboard states, the view model and a launcher. When given the scaffold's
 * PaddingValues plus the composer and changed arguments, it forwards all of them to
 * adminDashboardScaffoldContent.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.BookEntity
import com.example.data.model.UserEntity
import com.example.ui.viewmodel.AdminViewModel

// Composable content lambda that hands its captured state to the screen body.
class AdminDashboardScaffoldContent(
    private val selectedUser: MutableState<UserEntity?>,
    private val users: State<List<UserEntity>>,
    private val books: State<List<BookEntity>>,
    private val stats: State<AdminViewModel.AdminStats>,
    private val viewModel: AdminViewModel,
    private val showDialog: MutableState<Boolean>,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val searchQuery: State<String>,
    private val pendingAction: MutableState<() -> Unit>
) : Function3<PaddingValues, Composer?, Int, Unit> {
    /**
     * searchQuery is only readable here, while selectedUser, showDialog and pendingAction are
     * MutableState, so the body can change them for every holder.
     */
    override fun invoke(paddingValues: PaddingValues, composer: Composer?, changed: Int) {
        // The order is positional and must match the body's parameter list exactly, with
        // paddingValues, composer and changed last.
        adminDashboardScaffoldContent(
            selectedUser,
            users,
            books,
            stats,
            viewModel,
            showDialog,
            launcher,
            searchQuery,
            pendingAction,
            paddingValues,
            composer,
            changed
        )
    }
}
