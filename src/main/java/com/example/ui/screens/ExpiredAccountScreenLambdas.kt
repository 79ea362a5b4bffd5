/*
 * Provides icon-and-label content for two buttons, a subscription status check and an account
 * switch. Each is a RowScope composable lambda stored as a val in an object, so it is built once
 * and can be handed to a button's content slot. Both lay out an 18.dp icon, an 8.dp spacer and a
 * bold label in the same order; they differ only in icon, text and color.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.slateDark

internal object ExpiredAccountScreenLambdas {
    /**
     * A null contentDescription marks the icon as decorative, so accessibility services announce
     * only the adjacent label text.
     */
    internal val checkStatusButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Check Subscription Status",
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Matches the status button's 18.dp icon and 8.dp gap, so both buttons share the same sizing,
     * but tints icon and text slateDark instead of white.
     */
    internal val switchAccountButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Logout,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = slateDark
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Switch Account / Login",
            color = slateDark,
            fontWeight = FontWeight.Bold
        )
    }
}
