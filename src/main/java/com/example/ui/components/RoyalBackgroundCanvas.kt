/*
 * Draws a full-screen themed backdrop and then places the caller's content on top of it. The
 * remembered draw lambda paints a vertical gradient, then strokes a honeycomb of pointy-top
 * hexagons built into one shared Path, and in light theme adds a soft gold radial glow. Because
 * only the theme is the remember key, size is read on each draw, so resizing still redraws
 * correctly.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.dp
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A full-size container that draws a vertical gradient background with a hexagonal
 * honeycomb pattern behind [content]. The draw lambda is remembered per theme.
 */
@Composable
fun RoyalBackgroundCanvas(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    // The Canvas is the first child, so it sits beneath the content in the Box.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = remember<DrawScope.() -> Unit>(isDarkTheme) {
                {
                    val width = size.width
                    val height = size.height

                    if (isDarkTheme) {
                        // Dark navy background for dark mode
                        drawRect(
                            brush = Brush.verticalGradient(
                                colors = listOf(Color(0xFF0A192F), Color(0xFF07182E), Color(0xFF030D1C))
                            )
                        )
                    } else {
                        // Navy-to-light background for light mode
                        drawRect(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    RoyalNavy,
                                    Color(0xFF183B68),
                                    Color(0xFF386498),
                                    Color(0xFFE2EBF4)
                                )
                            )
                        )
                    }

                    // Draw the honeycomb hexagon grid pattern
                    val hexRadius = 20.dp.toPx()
                    // The horizontal spacing between hexagon centers is sqrt(3) times the radius,
                    // and the vertical row spacing is 1.5 times the radius. At 20px these are
                    // about 34.64 and 30.
                    val hexWidth = sqrt(3.0).toFloat() * hexRadius
                    val hexHeight = 1.5f * hexRadius

                    // The four extra columns and rows, together with starting at -2, overdraw past
                    // every edge so partial hexagons fill the borders. A 360px width gives
                    // 360/34.64 ≈ 10, plus 4 is 14, so columns -2..14 draw 17 columns.
                    val numCols = (width / hexWidth).toInt() + 4
                    val numRows = (height / hexHeight).toInt() + 4

                    val hexPath = Path()
                    val strokeColor = if (isDarkTheme) RoyalGold.copy(alpha = 0.22f) else RoyalGold.copy(alpha = 0.35f)

                    // Corner angles of a pointy-top hexagon, in radians
                    val angles = FloatArray(6)
                    for (side in 0 until 6) {
                        // Corners sit at 30°, 90°, …, 330°, which places vertices straight above
                        // and below the center.
                        angles[side] = ((60 * side + 30) * Math.PI / 180.0).toFloat()
                    }

                    for (row in -2..numRows) {
                        val cy = row * hexHeight
                        // Odd rows shift half a cell to interlock. absoluteValue is needed because
                        // -1 % 2 is -1 in Kotlin, which would leave negative odd rows unshifted.
                        val offsetX = if (row.absoluteValue % 2 == 1) hexWidth * 0.5f else 0f
                        for (col in -2..numCols) {
                            val cx = col * hexWidth + offsetX
                            for (side in 0 until 6) {
                                val x = cx + hexRadius * cos(angles[side])
                                val y = cy + hexRadius * sin(angles[side])
                                if (side == 0) {
                                    hexPath.moveTo(x, y)
                                } else {
                                    hexPath.lineTo(x, y)
                                }
                            }
                            // Each hexagon becomes a separate closed subpath of the same Path, so
                            // one drawPath strokes the whole grid.
                            hexPath.close()
                        }
                    }

                    // Stroke the whole hexagon grid at once
                    drawPath(
                        path = hexPath,
                        color = strokeColor,
                        style = Stroke(width = 1.8f.dp.toPx())
                    )
                    
                    // The glow is drawn after the grid, so it tints over the lines. It is centered
                    // at 20% of the height with a radius of 85% of the width.
                    if (!isDarkTheme) {
                        // Soft radial gold glow near the top
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(RoyalGold.copy(alpha = 0.08f), Color.Transparent),
                                center = Offset(width * 0.5f, height * 0.2f),
                                radius = width * 0.85f
                            ),
                            center = Offset(width * 0.5f, height * 0.2f),
                            radius = width * 0.85f
                        )
                    }
                }
            }
        )
        // Content is composed after the Canvas, so it renders above the background.
        content()
    }
}
