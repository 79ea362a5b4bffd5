/*
 * Named colour constants; the light scheme in Theme.kt takes its tertiary, error, background and
 * onBackground roles from four of them.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val purplePrimary = Color(0xFF6D28D9)
val purpleSecondary = Color(0xFF9333EA)
val purpleContainer = Color(0xFFF3E8FF)
val slateDark = Color(0xFF1E293B)
val slateMuted = Color(0xFF64748B)
val slateLightBg = Color(0xFFF1F5F9)
val emeraldSuccess = Color(0xFF059669)
val crimsonError = Color(0xFFDC2626)
