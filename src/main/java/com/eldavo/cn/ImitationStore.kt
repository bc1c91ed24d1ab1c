/*
 * Shared Compose snapshot list of imitation jobs, so composables that read it recompose when it
 * changes.
 */
package com.eldavo.cn

import androidx.compose.runtime.mutableStateListOf

internal object ImitationStore {
    val jobs = mutableStateListOf<ImitationJob>()
}
