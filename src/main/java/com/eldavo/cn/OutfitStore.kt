/*
 * Shares outfit jobs through one global Compose state list that composables can observe.
 */
package com.eldavo.cn

import androidx.compose.runtime.mutableStateListOf

internal object OutfitStore {
    val jobs = mutableStateListOf<OutfitJob>()
}
