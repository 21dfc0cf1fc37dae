/*
 * Draws a full-width clickable card whose start edge shows a vertical strip cut into equal bands,
 * one per entry in colors. The outer card takes clicks and elevation, a Canvas sized to the Box
 * paints the bands, and an inner card inset by 3dp is laid over them, so the 20dp-wide bands
 * mostly show as a thin edge.
 */
package com.lantano.ui.screens.home.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A card edged with a strip of one or more colours.
 * @param onClick called when the card is clicked
 * @param modifier modifier applied to the card
 * @param colors colours of the strip along the card's start edge
 * @param content content of the card
 */
@Composable
fun ColoredCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: List<Color?> = emptyList(),
    content: @Composable () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // An empty list skips the Canvas, so the division below never runs with zero bands.
            if (colors.isNotEmpty()) {
                Canvas(modifier = Modifier.matchParentSize()) {
                    // Bands share the height equally: at 90px high with 3 colours, each band is
                    // 30px and band i starts at i * 30.
                    val segmentHeight = size.height / colors.size
                    // A null entry leaves its band unpainted but keeps its slot, so later colours
                    // stay in place.
                    colors.forEachIndexed { i, color ->
                        if (color != null) {
                            drawRect(
                                color = color,
                                topLeft = Offset(0f, i * segmentHeight),
                                size = Size(20.dp.toPx(), segmentHeight)
                            )
                        }
                    }
                }
            }
            // Drawn after the Canvas, this card sits above the strip and starts 3dp in from the
            // outer edge.
            Card(
                modifier = Modifier.padding(start = 3.dp),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 0.dp
                ),
                colors = CardDefaults.elevatedCardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp),
                )
            ) {
                CompositionLocalProvider(content = content)
            }
        }
    }
}
