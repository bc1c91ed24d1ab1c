/*
 * Lays out two radio options in a row that switch the caller-owned MutableState between
 * InstructionMode.Replica and InstructionMode.Custom.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ReplicaInstructionModeItem(
    instructionModeText: String,
    customPromptModeText: String,
    mode: MutableState<InstructionMode>
) {
    Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
        // Each option's selection is read from mode.value, so a click writes the shared state and
        // both options recompose from it.
        ReplicaRadioOption(mode.value == InstructionMode.Replica, instructionModeText) {
            mode.value = InstructionMode.Replica
        }
        ReplicaRadioOption(mode.value == InstructionMode.Custom, customPromptModeText) {
            mode.value = InstructionMode.Custom
        }
    }
}
