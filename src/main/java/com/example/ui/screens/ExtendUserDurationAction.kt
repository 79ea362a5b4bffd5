/*
 * Extends one user's duration: the user is fixed when the object is built, and the day count
 * arrives as the call argument.
 */
package com.example.ui.screens

import com.example.data.model.UserEntity
import com.example.ui.viewmodel.AdminViewModel

internal class ExtendUserDurationAction(
    private val adminViewModel: AdminViewModel,
    private val user: UserEntity
) : Function1<Int, Unit> {
    override fun invoke(days: Int) {
        adminViewModel.extendUserDuration(user.user_id, days)
    }
}
