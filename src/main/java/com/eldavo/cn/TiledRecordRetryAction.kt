/*
 * Wraps a retry of one record as a no-argument callback, so it can be passed where a plain click
 * handler is expected; each invocation launches retryTiledRecord in the given scope, keyed by the
 * record's own id.
 */
package com.eldavo.cn

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.launch

private class TiledRecordRetryAction(
    private val record: TiledWorkRecord,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val context: Context,
    private val refreshFailedText: String,
    private val refreshingIds: MutableState<Set<String>>,
    private val items: MutableState<List<TiledWorkRecord>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            retryTiledRecord(record.id, context, refreshFailedText, refreshingIds, record, items)
        }
    }
}
