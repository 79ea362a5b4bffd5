/*
 * Deferred toggle of a user's active state that passes user_id and the is_active value read from
 * the captured user when invoked.
 */
package com.example.ui.screens

import com.example.data.model.UserEntity
import com.example.ui.viewmodel.AdminViewModel

internal class ToggleUserActiveAction(
    private val adminViewModel: AdminViewModel,
    private val user: UserEntity
) : Function0<Unit> {
    override fun invoke() {
        adminViewModel.toggleUserActiveState(user.user_id, user.is_active)
    }
}
