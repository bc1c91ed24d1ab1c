/*
 * Shows a tiled record as a lazy-list card. Tapping the card writes that record into the shared
 * MutableState.
 */
package com.eldavo.cn

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable internal fun LazyItemScope.WorksTiledRecordItem(record: TiledWorkRecord, tiledBatchDetailRecord: MutableState<TiledWorkRecord?>) {
    TiledWorkListCard(record, { tiledBatchDetailRecord.value = record })
}
