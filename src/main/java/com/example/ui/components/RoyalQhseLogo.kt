/*
 * Defines the shared brand colors used by the background canvas and shows the logo drawable. The
 * logo is a square sized by the size parameter and scaled with Fit, so the image keeps its aspect
 * ratio inside that square.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.R

val RoyalGold = Color(0xFFC69214)
val RoyalNavy = Color(0xFF0C2340)
val RoyalGreen = Color(0xFF107C32)

/**
 * Displays the logo image at the given size.
 */
@Composable
fun RoyalQhseLogo(
    modifier: Modifier = Modifier,
    size: Dp = 140.dp,
    showText: Boolean = false
) {
    // The size modifier is chained after the caller's modifier, so it overrides any size set
    // earlier on the same chain.
    Image(
        painter = painterResource(id = R.drawable.royal_logo),
        contentDescription = "Sample Academy Official Logo",
        modifier = modifier.size(size),
        contentScale = ContentScale.Fit
    )
}
