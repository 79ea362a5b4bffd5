/*
 * Models authentication outcomes as a closed set: payload-free objects, plus data classes carrying
 * an error message or the authenticated user.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserEntity

sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    object PinCodeRequired : AuthState()
    object AccountExpired : AuthState()
    data class Error(val message: String) : AuthState()
    data class Authenticated(val user: UserEntity) : AuthState()
}
