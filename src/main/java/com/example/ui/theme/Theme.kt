/*
 * Wraps composable content in MaterialTheme, always with the one light scheme below, whose primary
 * and secondary come from the components package and whose other roles come from Color.kt.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy

private val LightColors = lightColorScheme(
    primary = RoyalNavy,
    secondary = RoyalGold,
    tertiary = purplePrimary,
    error = crimsonError,
    background = slateLightBg,
    onBackground = slateDark
)

@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
