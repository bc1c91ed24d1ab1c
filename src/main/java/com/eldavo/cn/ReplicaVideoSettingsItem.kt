package com.eldavo.cn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldavo.cn.ui.CompactSelect

/**
 * Selector row whose choices write straight into the caller's ratio, resolution and duration
 * states. It keeps only references to those states.
 */
internal class ReplicaVideoSettingsItem {
    private val ratio: MutableState<String>
    private val resolution: MutableState<String>
    private val durationSec: MutableIntState
    private val durationSuffixText: String

    constructor(
        durationSuffixText: String,
        ratio: MutableState<String>,
        resolution: MutableState<String>,
        durationSec: MutableIntState,
    ) {
        this.ratio = ratio
        this.resolution = resolution
        this.durationSec = durationSec
        this.durationSuffixText = durationSuffixText
    }

    // Row of ratio, resolution and duration selectors.
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // The suffix is added to every duration option and removed again on selection. With suffix
        // "s", picking "7s" stores 7. Options run from 4 to 15, twelve entries. If the remaining
        // text does not parse as an integer, the current duration is kept.
        // Each selector has weight 1, so the three share the width equally, with 12dp gaps between
        // them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
            content = {
                CompactSelect(
                    value = ratio.value,
                    options = listOf("1:1", "3:4", "4:3", "9:16", "16:9", "21:9"),
                    onValueChange = {
                        ratio.value = it
                    },
                    modifier = Modifier.weight(1.0f),
                )
                CompactSelect(
                    value = resolution.value,
                    options = listOf("480p", "720p", "1080p"),
                    onValueChange = {
                        resolution.value = it
                    },
                    modifier = Modifier.weight(1.0f),
                )
                CompactSelect(
                    value = "${durationSec.intValue}$durationSuffixText",
                    options = (4..15).map { "$it${durationSuffixText}" },
                    onValueChange = {
                        val sec =
                            it.removeSuffix(durationSuffixText).toIntOrNull()
                                ?: durationSec.intValue
                        durationSec.intValue = sec
                    },
                    modifier = Modifier.weight(1.0f),
                )
            },
        )
    }
}
