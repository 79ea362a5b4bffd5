/*
 * Collects name, phone, country and an optional password in local remembered state, and passes all
 * four to loginToExam in one call. The outcome comes back only through authState. Loading swaps
 * the button for a spinner, Error shows its message under the fields, and Authenticated or
 * PinCodeRequired triggers navigation from the keyed effect. Every edit calls clearError, so a
 * stale message never sits beside changed input.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.RoyalBackgroundCanvas
import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy
import com.example.ui.components.RoyalQhseLogo
import com.example.ui.theme.crimsonError
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateMuted
import com.example.ui.viewmodel.AuthState
import com.example.ui.viewmodel.AuthViewModel

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onNavigateToDashboard: () -> Unit,
    onNavigateToPinUnlock: () -> Unit
) {
    // Every read of authState below, including the effect key, the error text and the spinner,
    // uses this one collected value.
    val authState by viewModel.authState.collectAsState()
    // Plain remember keeps the typed text across recompositions only. Unlike rememberSaveable, it
    // does not keep it when the activity is recreated, for example on rotation.
    var fullName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var country by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // A kept session turns Authenticated once the view model has read it, so this also moves a
    // returning user on from the sign-in form.
    LaunchedEffect(authState) {
        // Only these two states navigate. Any other state, including Loading and Error, keeps the
        // user on the form. The effect is keyed on authState, so it fires once per change rather
        // than on every recomposition.
        when (authState) {
            is AuthState.Authenticated -> onNavigateToDashboard()
            is AuthState.PinCodeRequired -> onNavigateToPinUnlock()
            else -> Unit
        }
    }

    // Editing any field dismisses a shown error.
    val onEdit: () -> Unit = { viewModel.clearError() }

    RoyalBackgroundCanvas {
        // verticalScroll lets the logo, card and footer scroll when they are taller than the
        // available height, such as with the keyboard open.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            RoyalQhseLogo(size = 110.dp)
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "Safety Board Exam Portal",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center
            )
            Text(
                text = "Sign in or register with your phone number",
                color = RoyalGold,
                fontSize = 13.sp
            )
            Spacer(modifier = Modifier.height(20.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    OutlinedTextField(
                        value = fullName,
                        onValueChange = { fullName = it; onEdit() },
                        label = { Text("Full Name") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = phone,
                        onValueChange = { phone = it; onEdit() },
                        label = { Text("Phone Number") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = country,
                        onValueChange = { country = it; onEdit() },
                        label = { Text("Country") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // PasswordVisualTransformation masks only what is drawn. The raw text, or an
                    // empty string if the field is left blank, is what reaches loginToExam.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it; onEdit() },
                        label = { Text("Password (if set by the admin)") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        modifier = Modifier.fillMaxWidth()
                    )
                    (authState as? AuthState.Error)?.let {
                        // This block is drawn only for an Error state. The safe cast yields null
                        // for every other state, so no gap or text appears.
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(text = it.message, color = crimsonError, fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // While Loading, the button is removed from composition rather than disabled,
                    // so no second login can be started until the state leaves Loading.
                    if (authState is AuthState.Loading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(32.dp).align(Alignment.CenterHorizontally),
                            color = RoyalNavy
                        )
                    } else {
                        // The four values are sent exactly as typed. This screen does no trimming
                        // and no empty-field check.
                        Button(
                            onClick = { viewModel.loginToExam(fullName, phone, country, password) },
                            modifier = Modifier.fillMaxWidth().height(50.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = RoyalNavy)
                        ) {
                            Text("ENTER EXAM PORTAL", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "A new phone number registers a student account.",
                        color = slateMuted,
                        fontSize = 11.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Text(text = "Your session is kept on this device.", color = slateDark, fontSize = 11.sp)
        }
    }
}
