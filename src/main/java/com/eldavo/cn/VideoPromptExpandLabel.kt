/*
 * Renders the expand/collapse label and chevron for a record inside a Row. Both depend on whether
 * the record's id is in the shared expandedIds set. The set is only read here, so callers add and
 * remove ids to toggle.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.VideoPromptExpandLabel(
    record: VideoPromptRecord,
    expandedIds: MutableState<Set<String>>
) {
    // Membership means expanded: the label then offers collapse with an up chevron, and otherwise
    // offers expand with a down chevron.
    val expanded = expandedIds.value.contains(record.id)
    Text(
        if (expanded) stringResource(R.string.video_prompt_collapse) else stringResource(R.string.video_prompt_expand),
        color = Color(0xFF6366F1),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
    Icon(
        imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
        contentDescription = null,
        modifier = Modifier.size(12.dp),
        tint = Color(0xFF6366F1)
    )
}
