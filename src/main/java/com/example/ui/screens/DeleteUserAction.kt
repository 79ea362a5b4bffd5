/*
 * Deferred call that deletes one user through AdminViewModel by user_id and fits a () -> Unit
 * confirmation slot.
 */
package com.example.ui.screens

import com.example.data.model.UserEntity
import com.example.ui.viewmodel.AdminViewModel

internal class DeleteUserAction(
    private val adminViewModel: AdminViewModel,
    private val user: UserEntity
) : Function0<Unit> {
    override fun invoke() {
        adminViewModel.deleteUser(user.user_id)
    }
}
