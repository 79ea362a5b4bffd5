package com.example.ui.navigation

/**
 * The destinations of AppNavGraph, each with its route string.
 */
sealed class Screen(val route: String) {
    object Login : Screen("login")
    object PinUnlock : Screen("pin_unlock")
    object Expired : Screen("expired")
    object UserDashboard : Screen("user_dashboard")
    object MockExam : Screen("mock_exam")
    object AdminDashboard : Screen("admin_dashboard")
}
