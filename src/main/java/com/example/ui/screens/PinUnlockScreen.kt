/*
 * Shows a centred card asking for an unlock PIN, and leaves this screen through the auth state or
 * a callback. The PIN text and its error message are local Compose state, while the view model's
 * auth state is collected as Compose state. Any move to Authenticated makes the effect call
 * onUnlocked, whichever button caused it. The unlock button asks unlockWithPin and shows an error
 * only when it returns false. The last button logs out and then calls the password fallback.
 * NoticeCard supplies the shared background, card, icon and title.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.RoyalBackgroundCanvas
import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.crimsonError
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.AuthState
import com.example.ui.viewmodel.AuthViewModel

@Composable
fun PinUnlockScreen(
    viewModel: AuthViewModel,
    onUnlocked: () -> Unit,
    onFallbackToPassword: () -> Unit
) {
    // Each new auth state value recomposes the screen and is the key of the effect below.
    val authState by viewModel.authState.collectAsState()
    // remember keeps the typed PIN across recompositions, but it is lost if the screen leaves
    // composition.
    var pin by remember { mutableStateOf("") }
    // Null means no message is shown. Any edit to the PIN sets it back to null.
    var pinError by remember { mutableStateOf<String?>(null) }

    // Both an accepted PIN and "return to dashboard" end in Authenticated, the latter after the
    // stored user has been read.
    LaunchedEffect(authState) {
        // The effect restarts only when authState changes, so onUnlocked runs once for each move
        // into Authenticated. It also runs on first composition if the state is already
        // Authenticated.
        if (authState is AuthState.Authenticated) onUnlocked()
    }

    NoticeCard(icon = Icons.Default.Lock, iconTint = RoyalGold, title = "Premium Access Required") {
        // This is read during composition, so the text shown is whatever the view model returns
        // when this block last recomposed.
        Text(
            text = viewModel.getRemainingAccessText(),
            color = crimsonError,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "Enter the unlock PIN from your administrator to continue.",
            color = slateMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(12.dp))
        // No keyboard type, mask or length limit is set, so any text reaches unlockWithPin
        // unchanged.
        OutlinedTextField(
            value = pin,
            onValueChange = { pin = it; pinError = null },
            label = { Text("Unlock PIN") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // The error line exists only while pinError is non-null, so the layout shifts when it
        // appears.
        pinError?.let { Text(text = it, color = crimsonError, fontSize = 12.sp) }
        Spacer(modifier = Modifier.height(12.dp))
        Button(
            onClick = {
                if (!viewModel.unlockWithPin(pin)) {
                    pinError = "Invalid PIN. Please check it and try again."
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy)
        ) {
            Text("UNLOCK", color = Color.White, fontWeight = FontWeight.Bold)
        }
        // onUnlocked is not called directly. This path also reaches it only through the auth-state
        // effect.
        OutlinedButton(
            onClick = { viewModel.returnToDashboard() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Return to Dashboard", color = slateDark)
        }
        TextButton(
            onClick = {
                // Leaving the PIN state first, or sign-in would send the user back here.
                viewModel.logout()
                onFallbackToPassword()
            }
        ) {
            Text("Sign in with another account", color = RoyalNavy)
        }
    }
}

/**
 * A white card centred on the royal background, headed by an icon and a title. The PIN and
 * expired-account screens put their message and buttons below the title.
 */
@Composable
internal fun NoticeCard(
    icon: ImageVector,
    iconTint: Color,
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    RoyalBackgroundCanvas {
        // fillMaxSize with Arrangement.Center centres the card vertically. The 24dp padding keeps
        // it off the screen edges.
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title text follows directly, so the icon needs no content description.
                    Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(44.dp), tint = iconTint)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = title, color = slateDark, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
                    // Caller content comes straight after the title with no spacer, so callers add
                    // their own spacing.
                    content()
                }
            }
        }
    }
}
