/*
 * Shares detail jobs through one Compose state list; reading composables recompose when it
 * changes.
 */
package com.eldavo.cn

import androidx.compose.runtime.mutableStateListOf

internal object EcommerceDetailStore {
    val jobs = mutableStateListOf<EcommerceDetailJob>()
}
