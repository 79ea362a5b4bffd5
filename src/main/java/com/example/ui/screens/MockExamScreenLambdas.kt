/*
 * Holds the mock exam screen's fixed icons, button labels, hint row and dialog title as composable
 * lambdas stored in one object. Each lambda is a val created once, so callers pass the same
 * instance on every recomposition instead of a new lambda each time. Most take no arguments. Three
 * are RowScope lambdas shaped for a RowScope content slot such as a Material 3 Button.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.RoyalNavy
import com.example.ui.theme.slateDark

internal object MockExamScreenLambdas {
    /**
     * The content description is what screen readers announce for this icon-only control, so it
     * must stay set.
     */
    internal val exitIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Exit Exam",
            tint = slateDark
        )
    }

    internal val gridIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.GridView,
            contentDescription = "Question Overview",
            tint = slateDark
        )
    }

    /**
     * Icon and text sit side by side, centered both ways, inside 12dp of padding.
     */
    internal val tapAgainHintLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .padding(12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks this icon as decorative, because the text beside it
            // already carries the meaning.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = RoyalNavy
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Tap selected option again to confirm your answer",
                color = RoyalNavy,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * Neither the icon (no tint) nor the text (Color.Unspecified) sets a color, so both take
     * LocalContentColor from the enclosing button.
     */
    internal val viewExplanationButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Lightbulb,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "VIEW DETAILED EXPLANATION",
            color = Color.Unspecified,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }

    /**
     * The color is fixed to white, so unlike the explanation label it ignores the surrounding
     * content color.
     */
    internal val submitButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "YES, SUBMIT TEST",
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

    internal val continueButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "CONTINUE EXAM",
            color = slateDark,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * This is only the title slot, so the rest of the confirmation dialog must be supplied
     * elsewhere.
     */
    internal val submitDialogTitleLambda: @Composable () -> Unit = {
        Text(
            text = "Submit Mock Exam?",
            color = slateDark,
            fontWeight = FontWeight.Bold
        )
    }
}
