/*
 * Supplies fixed Compose content for the exam result screen: a scorecard title, a dashboard button
 * body, a "Flagged" filter label and an AI tutor button body. Each is a val holding a composable
 * lambda inside an object, so each lambda is built once when the object initializes and the same
 * instance is passed to any slot that takes it. The button bodies have a RowScope receiver and lay
 * out an icon, a spacer and a label in order; the two plain lambdas fit slots that take no
 * receiver.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.purplePrimary
import com.example.ui.theme.slateDark

internal object ExamResultScreenLambdas {
    internal val scorecardTitleLambda: @Composable (() -> Unit) = {
        Text(
            text = "Performance Scorecard",
            color = slateDark,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The RowScope receiver lets this be passed to a row-based content slot such as a Material3
     * Button's content; the icon, a 4.dp gap and then the label sit side by side, both white.
     */
    internal val dashboardButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Home,
            contentDescription = null,
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "Dashboard",
            color = Color.White
        )
    }

    /**
     * No color or style is set, so the text takes the content color and typography that the
     * hosting component provides.
     */
    internal val flaggedFilterLabelLambda: @Composable (() -> Unit) = {
        Text("Flagged")
    }

    /**
     * The 16.dp icon is sized to sit beside the smaller 12.sp label, and both are tinted
     * purplePrimary; the spacing is 6.dp here rather than 4.dp.
     */
    internal val askAiTutorButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = purplePrimary
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Ask AI Tutor for Deep Breakdown",
            color = purplePrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
