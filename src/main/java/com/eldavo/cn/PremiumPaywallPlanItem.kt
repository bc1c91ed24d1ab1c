/*
 * Draws a row of tappable plan cards from plans, with the chosen id held in a MutableState owned
 * by the caller. Each card reads that state to pick its colours and writes its own id into it when
 * tapped, so the highlight moves to the tapped card on recomposition.
 */
package com.eldavo.cn

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PremiumPaywallPlanItem(
    private val plans: List<PaywallPlanUi>,
    private val selectedPlanId: MutableState<String>
) {
    /**
     * Declared on LazyItemScope, so it can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Every card gets weight(1f), so the row's width is split evenly among the plans; an
            // empty list leaves an empty row.
            plans.forEach { plan ->
                val isSelected = selectedPlanId.value == plan.id
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .height(148.dp)
                        .clickable { selectedPlanId.value = plan.id },
                    shape = RoundedCornerShape(16.dp),
                    color = if (isSelected) Color(0xFF2D2D32) else Color.White.copy(alpha = 0.05f),
                    border = BorderStroke(
                        2.dp,
                        if (isSelected) Color(0x80EFA688) else Color.Transparent
                    )
                ) {
                    PremiumPaywallPlanCardContent(plan = plan, isSelected = isSelected)
                }
            }
        }
    }
}
