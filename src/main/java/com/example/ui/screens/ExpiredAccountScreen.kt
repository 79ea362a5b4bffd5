/*
 * Shows the expired-or-blocked notice with two ways out: asking the view model to re-check the
 * session, or logging out and going to sign-in. The screen never navigates to the dashboard from a
 * button. It watches authState and leaves only when that state becomes Authenticated, so the
 * re-check depends on the view model updating the state.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.crimsonError
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.AuthState
import com.example.ui.viewmodel.AuthViewModel

@Composable
fun ExpiredAccountScreen(
    viewModel: AuthViewModel,
    onNavigateToLogin: () -> Unit,
    onNavigateToDashboard: () -> Unit
) {
    // Collecting the flow as state recomposes the screen on each change and restarts the keyed
    // effect below with the new value.
    val authState by viewModel.authState.collectAsState()

    // A re-check that finds the account active again lands here as Authenticated.
    LaunchedEffect(authState) {
        if (authState is AuthState.Authenticated) onNavigateToDashboard()
    }

    NoticeCard(icon = Icons.Default.Block, iconTint = crimsonError, title = "Account Expired or Blocked") {
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "Your access period has ended or the administrator has blocked this account.",
            color = slateMuted,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        // This only asks for a refresh. Any move to the dashboard comes from the effect above once
        // authState changes.
        Button(
            onClick = { viewModel.refreshUserSession() },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy),
            content = ExpiredAccountScreenLambdas.checkStatusButtonContent
        )
        // logout is called before onNavigateToLogin, so the view model is told first and the login
        // screen is opened second.
        OutlinedButton(
            onClick = {
                viewModel.logout()
                onNavigateToLogin()
            },
            modifier = Modifier.fillMaxWidth(),
            content = ExpiredAccountScreenLambdas.switchAccountButtonContent
        )
    }
}
