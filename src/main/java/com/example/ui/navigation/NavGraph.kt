/*
 * Builds the app's Compose navigation graph, where the auth state from AuthViewModel chooses the
 * start route and each route hosts one screen whose callbacks move to the next route. The three
 * view models are passed in from outside and shared by every screen that uses them. Most moves to
 * a later screen pop the screen they came from, so Back does not return to login, PIN or expiry
 * screens. Starting an exam depends on order: the dashboard callback stores the chosen set and
 * starts the exam before opening the exam route, which reads that stored set.
 */
package com.example.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.data.model.ExamSetEntity
import com.example.ui.screens.AdminDashboardScreen
import com.example.ui.screens.ExpiredAccountScreen
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.MockExamScreen
import com.example.ui.screens.PinUnlockScreen
import com.example.ui.screens.UserDashboardScreen
import com.example.ui.viewmodel.AdminViewModel
import com.example.ui.viewmodel.AuthState
import com.example.ui.viewmodel.AuthViewModel
import com.example.ui.viewmodel.ExamViewModel

/**
 * navController defaults to a controller remembered in this composition, and a caller can pass its
 * own to drive navigation from outside.
 */
@Composable
fun AppNavGraph(
    authViewModel: AuthViewModel,
    adminViewModel: AdminViewModel,
    examViewModel: ExamViewModel,
    navController: NavHostController = rememberNavController()
) {
    // Every new auth state recomposes this function, which recomputes the start route below.
    val authState by authViewModel.authState.collectAsState()

    // Keep track of selected exam set to pass into exam screen
    var selectedExamSet by remember { mutableStateOf<ExamSetEntity?>(null) }

    // The start route is derived from the current auth state. NavHost rebuilds its graph when
    // this changes and opens the new start route, so a state change (sign-in, PIN lock, expiry,
    // logout) moves the app there even where a screen has no callback for it.
    val startDestination = when (authState) {
        is AuthState.Authenticated -> Screen.UserDashboard.route
        is AuthState.PinCodeRequired -> Screen.PinUnlock.route
        is AuthState.AccountExpired -> Screen.Expired.route
        else -> Screen.Login.route
    }

    NavHost(navController = navController, startDestination = startDestination) {
        composable(Screen.Login.route) {
            LoginScreen(
                viewModel = authViewModel,
                onNavigateToDashboard = {
                    navController.navigate(Screen.UserDashboard.route) {
                        // Dropping Login from the stack means Back on the dashboard leaves the app
                        // instead of showing the sign-in form again.
                        popUpTo(Screen.Login.route) { inclusive = true }
                        // A changed start route may already have put the dashboard on top.
                        launchSingleTop = true
                    }
                },
                onNavigateToPinUnlock = {
                    navController.navigate(Screen.PinUnlock.route) {
                        // Login is replaced by the PIN screen in the same way, so a successful
                        // unlock leaves neither screen behind the dashboard.
                        popUpTo(Screen.Login.route) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            )
        }

        composable(Screen.PinUnlock.route) {
            PinUnlockScreen(
                viewModel = authViewModel,
                onUnlocked = {
                    navController.navigate(Screen.UserDashboard.route) {
                        // Once unlocked, the PIN screen is removed, so Back cannot return to it.
                        popUpTo(Screen.PinUnlock.route) { inclusive = true }
                        launchSingleTop = true
                    }
                },
                onFallbackToPassword = {
                    navController.navigate(Screen.Login.route) {
                        // Going to Login removes the PIN screen, so Back from Login does not
                        // reopen it.
                        popUpTo(Screen.PinUnlock.route) { inclusive = true }
                    }
                }
            )
        }

        composable(Screen.Expired.route) {
            ExpiredAccountScreen(
                viewModel = authViewModel,
                onNavigateToLogin = {
                    navController.navigate(Screen.Login.route) {
                        // Login is opened with the same popUpTo(0) inclusive used on logout, so
                        // both routes to Login treat the back stack alike.
                        popUpTo(0) { inclusive = true }
                    }
                },
                onNavigateToDashboard = {
                    navController.navigate(Screen.UserDashboard.route) {
                        popUpTo(Screen.Expired.route) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            )
        }

        composable(Screen.UserDashboard.route) {
            UserDashboardScreen(
                authViewModel = authViewModel,
                examViewModel = examViewModel,
                onStartExam = { examSet ->
                    selectedExamSet = examSet
                    val user = authViewModel.currentUser
                    if(user != null) {
                         // startExam runs before navigate so the view model already holds the exam
                         // when MockExam composes; with no current user nothing navigates, though
                         // selectedExamSet has already been set.
                         examViewModel.startExam(examSet, user.user_id)
                         navController.navigate(Screen.MockExam.route)
                    }
                },
                onLogout = {
                    navController.navigate(Screen.Login.route) {
                        popUpTo(0) { inclusive = true }
                    }
                },
                onOpenAdmin = { navController.navigate(Screen.AdminDashboard.route) }
            )
        }

        // onBack pops this entry and returns to the screen that opened it, which is the dashboard
        // through onOpenAdmin.
        composable(Screen.AdminDashboard.route) {
            AdminDashboardScreen(
                adminViewModel = adminViewModel,
                authViewModel = authViewModel,
                onBack = { navController.popBackStack() }
            )
        }

        composable(Screen.MockExam.route) {
            // If no exam set was stored or the user has signed out, this route draws nothing.
            selectedExamSet?.let { examSet ->
                val user = authViewModel.currentUser
                if(user != null) {
                    // Both callbacks call exitExam before leaving. Finishing rebuilds the
                    // dashboard entry, while exiting only pops back to the dashboard that opened
                    // the exam.
                    MockExamScreen(
                        examSet = examSet,
                        userId = user.user_id,
                        examViewModel = examViewModel,
                        onFinishExam = {
                            examViewModel.exitExam()
                            // Navigate back to dashboard
                            navController.navigate(Screen.UserDashboard.route) {
                                // Popping up to and including UserDashboard, then pushing it
                                // again, swaps the stack Dashboard→MockExam for a single fresh
                                // Dashboard entry.
                                popUpTo(Screen.UserDashboard.route) { inclusive = true }
                            }
                        },
                        onExitExam = {
                            examViewModel.exitExam()
                            navController.popBackStack()
                        }
                    )
                }
            }
        }
    }
}
